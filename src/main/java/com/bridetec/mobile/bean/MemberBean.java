/*
 * Serializable member profile. Nickname and face each also have a setter that returns this, so
 * several updates can be chained in one expression.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * 会员；verify 为登录令牌
 */
public class MemberBean implements Serializable {

	private String id;
	private String nickname;
	private String face;
	private String mobile;
	private String verify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Stores the value the same way setNickname does but returns this, which allows calls such as
	 * bean.setNicknames(n).setFaces(f, false).
	 */
	public MemberBean setNicknames(String nickname) {
		this.nickname = nickname;
		return this;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * @param replace false 时只在没有头像时设置
	 */
	public MemberBean setFaces(String face, boolean replace) {
		// When replace is false, a face that is null or "" gets overwritten and any non-empty face
		// is kept. For example, with face "a.png", setFaces("b.png", false) leaves "a.png". When
		// replace is true, even a null argument overwrites.
		if (replace || this.face == null || this.face.length() == 0) {
			this.face = face;
		}
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

}
