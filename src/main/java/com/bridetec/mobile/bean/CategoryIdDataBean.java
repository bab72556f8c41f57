package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Holds a single category_id String; it stays null until set and is stored as given.
 */
public class CategoryIdDataBean implements Serializable {

	private String category_id;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

}
