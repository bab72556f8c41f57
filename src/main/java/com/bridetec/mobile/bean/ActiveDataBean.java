/*
 * Serializable holder that wraps one ActiveBean under the property active; the field stays null
 * until setActive is called, and the pinned serialVersionUID keeps stored instances readable.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActiveDataBean implements Serializable {

	private static final long serialVersionUID = 8691306138854342748L;

	private ActiveBean active;

	public ActiveBean getActive() {
		return active;
	}

	public void setActive(ActiveBean active) {
		this.active = active;
	}

}
