/*
 * Serializable list entry with id, name, image, price and orgname strings. It has fewer fields
 * than WomanDetailData: no intro, content, org intro, phone or goods list.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class WomanGoodsItem implements Serializable {

	private String id;
	private String name;
	private String image;
	/**
	 * Kept as a string, with no numeric parsing in this class.
	 */
	private String price;
	private String orgname;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

}
