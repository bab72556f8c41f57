/*
 * Type that declares no fields and does not implement Serializable.
 */
package com.bridetec.mobile.bean;

public class PhotoAddBean {

}
