/*
 * Serializable wrapper for a single type string.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class TypeBean implements Serializable {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
