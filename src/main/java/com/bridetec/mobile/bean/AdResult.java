/*
 * Serializable wrapper holding a single AdBean under the property ad, with a pinned
 * serialVersionUID.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class AdResult implements Serializable {

	private static final long serialVersionUID = -4617146367284729488L;

	private AdBean ad;

	public AdBean getAd() {
		return ad;
	}

	public void setAd(AdBean ad) {
		this.ad = ad;
	}

}
