/*
 * Wraps a list of ActiveBean under the name active, so the list can be serialized as one object.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiveListBean implements Serializable {

	/**
	 * Starts as an empty list, so getActive returns non-null unless setActive is given null.
	 */
	private List<ActiveBean> active = new ArrayList<ActiveBean>();

	public List<ActiveBean> getActive() {
		return active;
	}

	public void setActive(List<ActiveBean> active) {
		this.active = active;
	}

}
