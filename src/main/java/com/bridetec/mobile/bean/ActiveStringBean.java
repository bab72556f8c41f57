package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Declares no fields or methods; only the type and its Serializable marker exist.
 */
public class ActiveStringBean implements Serializable {

}
