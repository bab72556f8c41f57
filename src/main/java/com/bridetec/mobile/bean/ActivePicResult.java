/*
 * Binds the payload type of DXBaseResult to ActivePicData and adds one more field, appidInfo of
 * type AppidInfoBean, which stays null until its setter runs.
 */
package com.bridetec.mobile.bean;

public class ActivePicResult extends DXBaseResult<ActivePicData> {

	private AppidInfoBean appidInfo;

	public AppidInfoBean getAppidInfo() {
		return appidInfo;
	}

	public void setAppidInfo(AppidInfoBean appidInfo) {
		this.appidInfo = appidInfo;
	}

}
