/*
 * Serializable payload carrying one praise string through its getter and setter.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class PraiseData implements Serializable {

	private String praise;

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

}
