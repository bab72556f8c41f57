/*
 * Serializable set of four strings (did, member_id, title and type), each set and read without
 * conversion. There is no argument constructor, so every field starts null until its setter runs.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NewShareBean implements Serializable {

	private String did;
	private String member_id;
	private String title;
	private String type;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
