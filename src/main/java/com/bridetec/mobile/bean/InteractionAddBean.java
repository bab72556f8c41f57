/*
 * Serializable set of six strings: member_id, username, mobile, type, content and images. Each is
 * filled through a setter and read back unchanged, and nothing is validated or converted.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class InteractionAddBean implements Serializable {

	private String member_id;
	private String username;
	private String mobile;
	private String type;
	private String content;
	/**
	 * Images are held in one string, not a list, and this class neither splits nor joins that
	 * string.
	 */
	private String images;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

}
