/*
 * Serializable wrapper around one member_id string; InteractionIndexRequest and
 * MemberActiveRequest use it as their type argument.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class MemberIdBean implements Serializable {

	private String member_id;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
