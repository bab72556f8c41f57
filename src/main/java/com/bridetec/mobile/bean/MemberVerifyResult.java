/*
 * Extends DXBaseResult with Object as its type argument and adds a single code string.
 */
package com.bridetec.mobile.bean;

/**
 * code 为 "0" 表示验证码已发送
 */
public class MemberVerifyResult extends DXBaseResult<Object> {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
