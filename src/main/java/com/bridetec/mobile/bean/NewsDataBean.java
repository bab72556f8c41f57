/*
 * Serializable wrapper around a list of NewsBean; the list is empty at construction, so getNews is
 * non-null until it is replaced.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsDataBean implements Serializable {

	private List<NewsBean> news = new ArrayList<NewsBean>();

	public List<NewsBean> getNews() {
		return news;
	}

	public void setNews(List<NewsBean> news) {
		this.news = news;
	}

}
