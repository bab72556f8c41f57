/*
 * Serializable detail record with name, image, price, intro and content strings, orgname, orgintro
 * and orgtel strings, and a list of nested Good entries that each hold only an id and an image.
 * WomanDetailResult uses it as its type argument.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 女性频道商品详情，带所属工作室及其其他商品
 */
public class WomanDetailData implements Serializable {

	private String name;
	private String image;
	/**
	 * Price is a string, so any formatting or arithmetic happens in calling code.
	 */
	private String price;
	private String intro;
	private String content;
	private String orgname;
	private String orgintro;
	private String orgtel;
	/**
	 * Empty at construction; setGoods stores the given list reference, which may be null.
	 */
	private List<Good> goods = new ArrayList<Good>();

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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getOrgintro() {
		return orgintro;
	}

	public void setOrgintro(String orgintro) {
		this.orgintro = orgintro;
	}

	public String getOrgtel() {
		return orgtel;
	}

	public void setOrgtel(String orgtel) {
		this.orgtel = orgtel;
	}

	public List<Good> getGoods() {
		return goods;
	}

	public void setGoods(List<Good> goods) {
		this.goods = goods;
	}

	/**
	 * Being static, Good can be created without an enclosing WomanDetailData. It implements
	 * Serializable itself, which Java serialization of the goods list requires of each element.
	 */
	public static class Good implements Serializable {

		private String id;
		private String image;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

}
