package com.bridetec.mobile.bean;

import java.io.Serializable;

public class AdBean implements Serializable {

	private String name;
	private String title;
	private String image;
	private String url;
	/**
	 * is_news is a String flag, so checks compare text; news_id and news_type are separate fields
	 * and can be set whatever is_news holds.
	 */
	private String is_news;
	private String news_id;
	private String news_type;
	/**
	 * keep_times is the one int field, so it defaults to 0 when unset rather than null.
	 */
	private int keep_times;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIs_news() {
		return is_news;
	}

	public void setIs_news(String is_news) {
		this.is_news = is_news;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_type() {
		return news_type;
	}

	public void setNews_type(String news_type) {
		this.news_type = news_type;
	}

	public int getKeep_times() {
		return keep_times;
	}

	public void setKeep_times(int keep_times) {
		this.keep_times = keep_times;
	}

}
