/*
 * Serializable id and title pair, used as the element type of the list in InteractionData.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * 互动类型
 */
public class InteractionTypeBean implements Serializable {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
