/*
 * Serializable id, oldPassword and password triple. This class neither compares the two passwords
 * nor checks either one, so that is left to callers.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class UpdPwdBean implements Serializable {

	private String id;
	private String oldPassword;
	private String password;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
