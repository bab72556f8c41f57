/*
 * Serializable id and name pair with a selected flag that callers can change after construction.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class IdNameBean implements Serializable {

	private String id;
	private String name;
	/**
	 * Defaults to false when the no-argument constructor is used.
	 */
	private boolean selected;

	/**
	 * Leaves id and name null and selected false until the setters run.
	 */
	public IdNameBean() {
	}

	public IdNameBean(String id, String name, boolean selected) {
		this.id = id;
		this.name = name;
		this.selected = selected;
	}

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

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
