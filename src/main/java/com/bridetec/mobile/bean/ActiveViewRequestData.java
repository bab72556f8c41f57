/*
 * Carries an id and a member_id as Strings through plain getters and setters. Neither is
 * validated, and both start null.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveViewRequestData implements Serializable {

	private String id;
	private String member_id;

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

}
