/*
 * Carries one sign-up submission for an activity: the activity and member ids, a name and mobile,
 * the adult and children counts and a free-text remark. Every field is a plain String held by
 * reference with no validation, so an unset field stays null.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveAddBean implements Serializable {

	private String active_id;
	private String member_id;
	private String username;
	private String mobile;
	/**
	 * Both counts are Strings, so a caller needing numbers must parse them and handle null or
	 * non-numeric text.
	 */
	private String adult;
	private String children;
	private String remark;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAdult() {
		return adult;
	}

	public void setAdult(String adult) {
		this.adult = adult;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
