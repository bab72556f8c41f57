/*
 * Serializable paging pair; pageSize and pageNo are strings, so this class does no arithmetic or
 * range checking on them.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class PageBean implements Serializable {

	private String pageSize;
	private String pageNo;

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

}
