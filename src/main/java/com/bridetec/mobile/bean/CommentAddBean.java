package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Carries did, title, member_id, content and image, the same five String fields as
 * ActiveCommentBean, though the two classes are unrelated types and one cannot stand in for the
 * other.
 */
public class CommentAddBean implements Serializable {

	private String did;
	private String title;
	private String member_id;
	private String content;
	private String image;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
