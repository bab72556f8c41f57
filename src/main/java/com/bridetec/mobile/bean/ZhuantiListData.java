/*
 * Serializable pairing of one ZhuantiBean02 with a list of NewsBean.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题头部及其新闻
 */
public class ZhuantiListData implements Serializable {

	private ZhuantiBean02 zhuanti;
	/**
	 * Empty at construction, so getNews is non-null, while zhuanti stays null until setZhuanti is
	 * called.
	 */
	private List<NewsBean> news = new ArrayList<NewsBean>();

	public ZhuantiBean02 getZhuanti() {
		return zhuanti;
	}

	public void setZhuanti(ZhuantiBean02 zhuanti) {
		this.zhuanti = zhuanti;
	}

	public List<NewsBean> getNews() {
		return news;
	}

	public void setNews(List<NewsBean> news) {
		this.news = news;
	}

}
