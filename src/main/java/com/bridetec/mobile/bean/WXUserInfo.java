/*
 * Extends BaseRequest with access_token and openid strings, the same field names WXResult holds;
 * both stay null until set.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseRequest;

/**
 * 微信 userinfo 请求，字段即 GET 参数
 */
public class WXUserInfo extends BaseRequest {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

}
