/*
 * Serializable wrapper for a list of AddedActiveBean entries under the property active.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddedActiveListBean implements Serializable{

	private static final long serialVersionUID = -7884081225285851235L;

	/**
	 * Starts empty, so getActive returns a list rather than null until setActive replaces it.
	 */
	private List<AddedActiveBean> active = new ArrayList<AddedActiveBean>();

	public List<AddedActiveBean> getActive() {
		return active;
	}

	public void setActive(List<AddedActiveBean> active) {
		this.active = active;
	}

}
