package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActivePicAddBean implements Serializable {

	private String active_id;
	private String member_id;
	private String username;
	private String mobile;
	private String title;
	private String intro;
	/**
	 * desc is separate from intro; setting one never fills the other.
	 */
	private String desc;
	/**
	 * image is a single String, so one submission carries one image value, in whatever form the
	 * caller sets.
	 */
	private String image;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
