/*
 * Serializable wrapper for one news_id string; NewsCommentRequest uses it as its type argument.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NewsIdBean implements Serializable {

	private String news_id;

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

}
