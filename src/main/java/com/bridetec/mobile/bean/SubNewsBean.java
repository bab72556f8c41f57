/*
 * Serializable image and content pair, used as the element type of NewsBean's sub list; both
 * strings are returned exactly as set.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class SubNewsBean implements Serializable {

	private String image;
	private String content;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
