/*
 * Plain holder for one activePicId string; unlike most payloads here it does not implement
 * Serializable.
 */
package com.bridetec.mobile.bean;

public class ActivePicIdData {
	private String activePicId;

	public String getActivePicId() {
		return activePicId;
	}

	public void setActivePicId(String activePicId) {
		this.activePicId = activePicId;
	}

}
