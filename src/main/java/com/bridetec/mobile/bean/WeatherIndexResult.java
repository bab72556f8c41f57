/*
 * Extends BaseResult with an error string and a WeatherIndexData payload. data stays null until
 * setData is called, whatever value error holds.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * error 为 "1" 表示成功
 */
public class WeatherIndexResult extends BaseResult {

	private String error;
	private WeatherIndexData data;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public WeatherIndexData getData() {
		return data;
	}

	public void setData(WeatherIndexData data) {
		this.data = data;
	}

}
