/*
 * Serializable request body with four string fields, each read and written through a matching
 * getter and setter.
 */
package com.bridetec.mobile.bean;

import com.bridetec.mobile.utils.UserUtils;

import java.io.Serializable;

public class ActivePicReqBean implements Serializable {

	/**
	 * Read once from UserUtils.getUserID() when the bean is constructed, so a later change of user
	 * does not reach an existing instance unless setMember_id is called.
	 */
	private String member_id = UserUtils.getUserID();
	private String appid;
	private String active_id;
	/**
	 * Defaults to the string "2" until setPdesc replaces it.
	 */
	private String pdesc = "2";

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}

	public String getPdesc() {
		return pdesc;
	}

	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}

}
