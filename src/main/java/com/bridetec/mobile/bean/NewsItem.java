/*
 * Serializable item with title, desc and ping strings and an array of picture strings.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NewsItem implements Serializable {

	private String title;
	private String desc;
	private String ping;
	/**
	 * Null until setPics is called. The array reference is stored and returned as is, so changing
	 * an element changes it for every holder of that array.
	 */
	private String[] pics;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPing() {
		return ping;
	}

	public void setPing(String ping) {
		this.ping = ping;
	}

	public String[] getPics() {
		return pics;
	}

	public void setPics(String[] pics) {
		this.pics = pics;
	}

}
