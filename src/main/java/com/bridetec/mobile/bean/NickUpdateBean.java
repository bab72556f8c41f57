/*
 * Serializable bundle of id, verify, nickname and face strings set through plain accessors.
 * Nickname and face can be set separately, and any field left unset stays null.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NickUpdateBean implements Serializable {

	private String id;
	private String verify;
	private String nickname;
	private String face;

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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

}
