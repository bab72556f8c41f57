/*
 * Holds a list of IdDataBean entries under activePicId that starts empty, so the getter is
 * non-null until a setter replaces it.
 */
package com.bridetec.mobile.bean;

import java.util.ArrayList;
import java.util.List;

public class JHActiveResultData {
	private List<IdDataBean> activePicId = new ArrayList<IdDataBean>();

	public List<IdDataBean> getActivePicId() {
		return activePicId;
	}

	public void setActivePicId(List<IdDataBean> activePicId) {
		this.activePicId = activePicId;
	}

}
