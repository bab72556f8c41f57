/*
 * Serializable date, cond and tmp strings. All three stay unparsed, so the date pattern is not
 * enforced and tmp is not converted to a number.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * 日期(yyyy-MM-dd)、天气、温度
 */
public class WeatherIndexData implements Serializable {

	private String date;
	private String cond;
	private String tmp;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCond() {
		return cond;
	}

	public void setCond(String cond) {
		this.cond = cond;
	}

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

}
