package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the top-level list of ColumnBean; it starts empty and setColumn keeps the given list
 * itself.
 */
public class ColumnListBean implements Serializable {

	private List<ColumnBean> column = new ArrayList<ColumnBean>();

	public List<ColumnBean> getColumn() {
		return column;
	}

	public void setColumn(List<ColumnBean> column) {
		this.column = column;
	}

}
