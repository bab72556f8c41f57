/*
 * Serializable record of one interaction entry: username, two face strings, content, images, reply
 * and creation time. All are plain strings with pass-through accessors.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class InteractionDataBean implements Serializable {

	private String username;
	/**
	 * member_face and user_face are separate fields, and this class never picks between them.
	 */
	private String member_face;
	private String user_face;
	private String content;
	private String images;
	/**
	 * Kept apart from content; a null or empty reply gets no special handling here.
	 */
	private String reply;
	/**
	 * The creation time stays an unparsed string.
	 */
	private String create_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMember_face() {
		return member_face;
	}

	public void setMember_face(String member_face) {
		this.member_face = member_face;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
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

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
