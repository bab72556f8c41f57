package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Holds two ints, count and size, both 0 until set; negative values are not rejected.
 */
public class AppidInfoBean implements Serializable {

	private int count;
	private int size;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
