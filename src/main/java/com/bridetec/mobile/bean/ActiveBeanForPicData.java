/*
 * Serializable type that declares no fields, so an instance carries no data of its own.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveBeanForPicData implements Serializable{

}
