/*
 * Serializable openid, token and type triple. All three strings are stored unchanged, and type is
 * not checked against any fixed set of values.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ThirdLoginData implements Serializable {

	private String openid;
	private String token;
	private String type;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
