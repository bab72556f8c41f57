/*
 * Serializable payload holding one ActivePicDetailBean under activePicDetail, which stays null
 * until setActivePicDetail is called.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ActivePicDetailData implements Serializable {
	private ActivePicDetailBean activePicDetail;

	public ActivePicDetailBean getActivePicDetail() {
		return activePicDetail;
	}

	public void setActivePicDetail(ActivePicDetailBean activePicDetail) {
		this.activePicDetail = activePicDetail;
	}

}
