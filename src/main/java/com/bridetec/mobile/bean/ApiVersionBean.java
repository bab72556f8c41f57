package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ApiVersionBean implements Serializable {

	/**
	 * versionCode is an int and can be compared with < directly, while versionName is text that
	 * does not order reliably: as Strings "1.10" sorts before "1.9".
	 */
	private int versionCode;
	private String versionName;
	private String isForce;
	private String memo;
	private String updateTime;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
