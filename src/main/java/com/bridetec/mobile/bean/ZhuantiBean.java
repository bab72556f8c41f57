/*
 * Serializable title, intro and image triple. Unlike ZhuantiBean02, it has no id, name, source or
 * share URL field.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ZhuantiBean implements Serializable {

	private String title;
	private String intro;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
