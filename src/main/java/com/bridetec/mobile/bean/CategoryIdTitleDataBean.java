package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Adds a title to the category_id-only shape of CategoryIdDataBean, though it is a separate class,
 * not a subclass.
 */
public class CategoryIdTitleDataBean implements Serializable {

	private String category_id;
	private String title;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
