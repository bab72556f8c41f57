/*
 * Extends BaseResult directly with its own error String and ApiVersionData payload instead of
 * going through DXBaseResult.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * error 为 "1" 表示成功
 */
public class ApiVersionResult extends BaseResult {

	/**
	 * Compare error with equals, since it is a String.
	 */
	private String error;
	private ApiVersionData data;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public ApiVersionData getData() {
		return data;
	}

	public void setData(ApiVersionData data) {
		this.data = data;
	}

}
