/*
 * Gson target for the weather reply. Only the retData object is mapped, and it holds the date, the
 * weather text and the low and high temperatures, all kept as strings as the JSON gives them.
 */
package com.miroro.corelib.http.bean;

import java.io.Serializable;

/**
 * 天气返回：retData{date, weather, l_tmp, h_tmp}
 */
public class WeatherResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private RetData retData;

	public RetData getRetData() {
		return retData;
	}

	public void setRetData(RetData retData) {
		this.retData = retData;
	}

	public static class RetData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String date;
		private String weather;
		/**
		 * These field names must equal the JSON keys, since Gson maps by field name and no
		 * renaming annotation is present.
		 */
		private String l_tmp;
		private String h_tmp;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getWeather() {
			return weather;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public String getL_tmp() {
			return l_tmp;
		}

		public void setL_tmp(String l_tmp) {
			this.l_tmp = l_tmp;
		}

		public String getH_tmp() {
			return h_tmp;
		}

		public void setH_tmp(String h_tmp) {
			this.h_tmp = h_tmp;
		}
	}

}
