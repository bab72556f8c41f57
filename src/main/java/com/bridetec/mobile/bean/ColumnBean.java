package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColumnBean implements Serializable {

	private String id;
	private String name;
	private String title;
	private String is_del;
	/**
	 * sub starts empty, so leaf nodes return a non-null empty list where recursive walks stop; a
	 * node placed inside its own sub would make such a walk loop forever.
	 */
	private List<ColumnBean> sub = new ArrayList<ColumnBean>();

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

	public String getIs_del() {
		return is_del;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public List<ColumnBean> getSub() {
		return sub;
	}

	public void setSub(List<ColumnBean> sub) {
		this.sub = sub;
	}

}
