/*
 * Holds four String values (id, member_id, good and bad) behind plain getters and setters, and can
 * be serialized as one object. good and bad stay as text and are never parsed here.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveCommentData implements Serializable {

	private String id;
	private String member_id;
	private String good;
	private String bad;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

}
