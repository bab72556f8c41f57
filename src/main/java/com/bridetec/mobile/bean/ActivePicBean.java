package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActivePicBean implements Serializable {

	private String id;
	private String apid;
	private String active_id;
	private String member_id;
	private String username;
	private String mobile;
	private String face;
	private String title;
	private String intro;
	private String desc;
	private String image;
	private String image_small;
	/**
	 * Width and height are ints that default to 0. An aspect ratio needs floating point: 300 / 400
	 * in int arithmetic gives 0, while 300f / 400 gives 0.75, and a width of 0 must be checked
	 * before dividing.
	 */
	private int image_width;
	private int image_height;
	/**
	 * good, bad and view are Strings even though width and height are ints, so they need parsing
	 * before arithmetic.
	 */
	private String good;
	private String bad;
	private String view;
	/**
	 * sortindex is text as well; sorting by it as Strings puts "10" before "9", so parse it for
	 * numeric order.
	 */
	private String sortindex;
	private String share_url;
	/**
	 * These flags are primitives, so a missing value reads as false rather than null.
	 */
	private boolean sorted;
	private boolean voted;
	private boolean zaned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApid() {
		return apid;
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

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

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public String getImage_small() {
		return image_small;
	}

	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}

	public int getImage_width() {
		return image_width;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public void setImage_height(int image_height) {
		this.image_height = image_height;
	}

	public String getGood() {
		return good;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public String getBad() {
		return bad;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public String getView() {
		return view;
	}

	public void setView(String view) {
		this.view = view;
	}

	public String getSortindex() {
		return sortindex;
	}

	public void setSortindex(String sortindex) {
		this.sortindex = sortindex;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public boolean isSorted() {
		return sorted;
	}

	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	public boolean isVoted() {
		return voted;
	}

	public void setVoted(boolean voted) {
		this.voted = voted;
	}

	public boolean isZaned() {
		return zaned;
	}

	public void setZaned(boolean zaned) {
		this.zaned = zaned;
	}

}
