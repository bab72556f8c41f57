/*
 * Extends DXBaseResult with Object as its type argument and adds code and msg strings, each read
 * and written through plain accessors.
 */
package com.bridetec.mobile.bean;

/**
 * head 为空时读 code/msg
 */
public class MemberForgetPwdResult extends DXBaseResult<Object> {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
