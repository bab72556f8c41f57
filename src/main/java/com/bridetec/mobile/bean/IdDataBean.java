/*
 * Serializable wrapper around one id string; WomanDetailRequest uses it as its type argument.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class IdDataBean implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
