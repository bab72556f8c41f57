package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Wraps a single ActiveBean under sub, which stays null until set.
 */
public class AddedActiveBean implements Serializable {

	private ActiveBean sub;

	public ActiveBean getSub() {
		return sub;
	}

	public void setSub(ActiveBean sub) {
		this.sub = sub;
	}

}
