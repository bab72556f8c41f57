/*
 * Extends BaseResult with a single openid string, read and written through plain accessors.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * 微信 userinfo 返回
 */
public class WXUserInfoResult extends BaseResult {

	private String openid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

}
