/*
 * Serializable pair of a mobile string and a verify string, both stored exactly as set.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ForgetBean implements Serializable {

	private String mobile;
	private String verify;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

}
