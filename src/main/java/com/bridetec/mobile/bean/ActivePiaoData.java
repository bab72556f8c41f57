/*
 * Carries two String values, active_id and member_id, through plain accessors that do no checking.
 * Each reads back null until it is set.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActivePiaoData implements Serializable {

	private String active_id;
	private String member_id;

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

}
