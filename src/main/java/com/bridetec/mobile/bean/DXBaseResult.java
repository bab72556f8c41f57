/*
 * Adds one typed data payload to BaseResult; data stays null until set.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * 返回体：head 之外带 data
 */
public class DXBaseResult<T> extends BaseResult {

	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
