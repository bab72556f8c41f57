/*
 * Serializable wrapper for one num value, held as a string rather than a number.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NumBean implements Serializable {

	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

}
