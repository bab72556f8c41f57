/*
 * Generic request body in which data holds a type chosen by each subclass and page holds paging,
 * both added on top of BaseRequest.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseRequest;

/**
 * 请求体：{"data":{..},"page":{"pageSize":"20","pageNo":"1"}}
 */
public class DXBaseRequest<T> extends BaseRequest {

	private T data;
	private PageBean page;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public PageBean getPage() {
		return page;
	}

	public void setPage(PageBean page) {
		this.page = page;
	}

}
