package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentBean implements Serializable {

	private String id;
	private String did;
	private String title;
	private String member_id;
	private String member_name;
	private String face;
	private String content;
	private String image;
	/**
	 * praise is a String, so incrementing it means parsing, adding and writing text back, for
	 * example "4" becomes "5".
	 */
	private String praise;
	private String create_time;
	/**
	 * Typed as ArrayList, not List, so setReply only accepts an ArrayList; getReply returns the
	 * live list, and adding to it changes this comment.
	 */
	private ArrayList<ReplyBean> reply = new ArrayList<ReplyBean>();
	private boolean zaned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public ArrayList<ReplyBean> getReply() {
		return reply;
	}

	public void setReply(ArrayList<ReplyBean> reply) {
		this.reply = reply;
	}

	public boolean isZaned() {
		return zaned;
	}

	public void setZaned(boolean zaned) {
		this.zaned = zaned;
	}

}
