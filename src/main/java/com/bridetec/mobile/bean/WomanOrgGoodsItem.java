/*
 * Serializable id, name and image triple, used as the element type of WomanOrgData's goods list;
 * unlike WomanGoodsItem it has no price field.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class WomanOrgGoodsItem implements Serializable {

	private String id;
	private String name;
	private String image;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
