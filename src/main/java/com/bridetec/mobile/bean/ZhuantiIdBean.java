/*
 * Serializable wrapper for one zhuanti_id string, stored and returned unchanged.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ZhuantiIdBean implements Serializable {

	private String zhuanti_id;

	public String getZhuanti_id() {
		return zhuanti_id;
	}

	public void setZhuanti_id(String zhuanti_id) {
		this.zhuanti_id = zhuanti_id;
	}

}
