/*
 * Serializable pair of an id and a verify string; its accessors store and return both unchanged.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class InfoBean implements Serializable {

	private String id;
	private String verify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

}
