/*
 * Serializable reply record with its own id, comment_id and reply_id strings, two name strings
 * (member_name and reply_member_name) and the content.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {

	private String id;
	/**
	 * comment_id and reply_id are both strings, and either may be null without any check here.
	 */
	private String comment_id;
	private String reply_id;
	private String member_name;
	/**
	 * Kept apart from member_name; this class never compares or combines the two.
	 */
	private String reply_member_name;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getReply_member_name() {
		return reply_member_name;
	}

	public void setReply_member_name(String reply_member_name) {
		this.reply_member_name = reply_member_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
