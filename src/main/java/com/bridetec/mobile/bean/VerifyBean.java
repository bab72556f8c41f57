/*
 * Serializable wrapper for a single mobile string, stored exactly as set.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class VerifyBean implements Serializable {

	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
