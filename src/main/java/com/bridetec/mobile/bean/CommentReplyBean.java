package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Carries comment_id, reply_id, member_id, content and type as five Strings; this class requires
 * none of them, so a caller must decide itself which of comment_id and reply_id to set.
 */
public class CommentReplyBean implements Serializable {

	private String comment_id;
	private String reply_id;
	private String member_id;
	private String content;
	private String type;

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

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
