/*
 * Serializable type that declares no fields, so an instance carries no data.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class EmptyData implements Serializable {

}
