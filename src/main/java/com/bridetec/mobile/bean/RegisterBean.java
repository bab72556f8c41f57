/*
 * Serializable set of mobile, nickname, password and verify strings, each stored exactly as given.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {

	private String mobile;
	private String nickname;
	/**
	 * Stored as the caller passes it, with no hashing or trimming in this class.
	 */
	private String password;
	private String verify;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

}
