package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActivePicDetailBean implements Serializable {

	private String active_id;
	private String apid;
	private String type;
	private String title;
	private String intro;
	private String username;
	private String image;
	private String good;
	private String view;
	/**
	 * mobile_vote also appears in ActiveBean and ActiveBeanForPic; this field is independent and
	 * is not filled from either class here.
	 */
	private String mobile_vote;
	private String share_url;

	public String getActive_id() {
		return active_id;
	}

	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}

	public String getApid() {
		return apid;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getMobile_vote() {
		return mobile_vote;
	}

	public void setMobile_vote(String mobile_vote) {
		this.mobile_vote = mobile_vote;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

}
