/*
 * Serializable pair of an id and a type string; IdTypeRequest uses it as DXBaseRequest's type
 * argument.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class IdTypeBean implements Serializable {

	private String id;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
