package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Carries an id, a mobile number and a verify value together; all three are Strings stored as
 * given with no format check.
 */
public class BindMobileBean implements Serializable {

	private String id;
	private String mobile;
	private String verify;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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
