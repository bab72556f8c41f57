package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveBean implements Serializable {

	private String id;
	private String title;
	private String content;
	private String image;
	private String type;
	private String collective;
	/**
	 * All times are kept as text, not parsed dates, so ordering or comparing them needs parsing
	 * first, and their format is whatever the source put in.
	 */
	private String departure_time;
	private String destination;
	private String set_time;
	private String return_time;
	/**
	 * The is_ flags are Strings, not booleans, so checks must compare text with equals and must
	 * allow for null when a value was never set.
	 */
	private String is_baoming;
	private String is_end;
	private String is_vote;
	private String mobile_baoming;
	private String mobile_vote;
	/**
	 * num is text too: Integer.parseInt on it throws NumberFormatException for null or non-numeric
	 * input.
	 */
	private String num;
	private String status;
	private String uid;
	private String create_time;
	private String update_time;
	/**
	 * This class names the share link url_share while ActiveBeanForPic calls it share_url, so code
	 * copying between the two must map the names by hand.
	 */
	private String url_share;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCollective() {
		return collective;
	}

	public void setCollective(String collective) {
		this.collective = collective;
	}

	public String getDeparture_time() {
		return departure_time;
	}

	public void setDeparture_time(String departure_time) {
		this.departure_time = departure_time;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getSet_time() {
		return set_time;
	}

	public void setSet_time(String set_time) {
		this.set_time = set_time;
	}

	public String getReturn_time() {
		return return_time;
	}

	public void setReturn_time(String return_time) {
		this.return_time = return_time;
	}

	public String getIs_baoming() {
		return is_baoming;
	}

	public void setIs_baoming(String is_baoming) {
		this.is_baoming = is_baoming;
	}

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getIs_vote() {
		return is_vote;
	}

	public void setIs_vote(String is_vote) {
		this.is_vote = is_vote;
	}

	public String getMobile_baoming() {
		return mobile_baoming;
	}

	public void setMobile_baoming(String mobile_baoming) {
		this.mobile_baoming = mobile_baoming;
	}

	public String getMobile_vote() {
		return mobile_vote;
	}

	public void setMobile_vote(String mobile_vote) {
		this.mobile_vote = mobile_vote;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUrl_share() {
		return url_share;
	}

	public void setUrl_share(String url_share) {
		this.url_share = url_share;
	}

}
