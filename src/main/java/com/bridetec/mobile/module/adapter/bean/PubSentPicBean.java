/*
 * Holds one picture's local and network URL strings as a plain bean, with a getter and a setter
 * for each.
 */
package com.bridetec.mobile.module.adapter.bean;

public class PubSentPicBean {

	private String locolUrl;
	private String netUrl;
	public String getLocolUrl() {
		return locolUrl;
	}
	public void setLocolUrl(String locolUrl) {
		this.locolUrl = locolUrl;
	}
	public String getNetUrl() {
		return netUrl;
	}
	public void setNetUrl(String netUrl) {
		this.netUrl = netUrl;
	}
}
