/*
 * Serializable wrapper holding one NewsBean, which is null until setNews stores one.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NewDataBean implements Serializable {

	private NewsBean news;

	public NewsBean getNews() {
		return news;
	}

	public void setNews(NewsBean news) {
		this.news = news;
	}

}
