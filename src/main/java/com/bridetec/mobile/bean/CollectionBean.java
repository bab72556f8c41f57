package com.bridetec.mobile.bean;

import java.io.Serializable;

public class CollectionBean implements Serializable {

	private String did;
	/**
	 * type is text, so any branching on it must compare with equals and handle null.
	 */
	private String type;
	private String title;
	private String content;
	private String image;

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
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
