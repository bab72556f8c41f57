/*
 * Serializable payload pairing two ApiVersionBean values, one under android and one under ios;
 * each stays null until its own setter is called.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ApiVersionData implements Serializable {

	private ApiVersionBean android;

	private ApiVersionBean ios;

	public ApiVersionBean getAndroid() {
		return android;
	}

	public void setAndroid(ApiVersionBean android) {
		this.android = android;
	}

	public ApiVersionBean getIos() {
		return ios;
	}

	public void setIos(ApiVersionBean ios) {
		this.ios = ios;
	}

}
