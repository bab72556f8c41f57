/*
 * Serializable entry with name and intro strings and a list of WomanOrgGoodsItem.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WomanOrgData implements Serializable {

	private String name;
	private String intro;
	/**
	 * Starts empty, so getGoods returns a non-null list until setGoods stores another reference.
	 */
	private List<WomanOrgGoodsItem> goods = new ArrayList<WomanOrgGoodsItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<WomanOrgGoodsItem> getGoods() {
		return goods;
	}

	public void setGoods(List<WomanOrgGoodsItem> goods) {
		this.goods = goods;
	}

}
