/*
 * Serializable wrapper for a list of NewsBean entries under the property banner.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannersDataBean implements Serializable {

	private static final long serialVersionUID = 1749895192578860897L;

	/**
	 * Starts empty, so getBanner returns an empty list rather than null when no banners were set.
	 */
	private List<NewsBean> banner = new ArrayList<NewsBean>();

	public List<NewsBean> getBanner() {
		return banner;
	}

	public void setBanner(List<NewsBean> banner) {
		this.banner = banner;
	}

}
