/*
 * Extends BaseResult with openid and access_token strings, the same two field names that
 * WXUserInfo carries as a request.
 */
package com.bridetec.mobile.bean;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * 微信 access_token 返回
 */
public class WXResult extends BaseResult {

	private String openid;
	private String access_token;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

}
