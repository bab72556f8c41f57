/*
 * Serializable record with id, name, title, intro, image, source and url_share strings;
 * ZhuantiListData holds one of these next to its news list.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ZhuantiBean02 implements Serializable {

	/**
	 * A plain string id; ZhuantiIdBean carries its own zhuanti_id string, and nothing in these
	 * classes links the two.
	 */
	private String id;
	private String name;
	private String title;
	private String intro;
	private String image;
	private String source;
	/**
	 * Only a share URL is kept here; unlike NewsBean, there is no plain url field.
	 */
	private String url_share;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl_share() {
		return url_share;
	}

	public void setUrl_share(String url_share) {
		this.url_share = url_share;
	}

}
