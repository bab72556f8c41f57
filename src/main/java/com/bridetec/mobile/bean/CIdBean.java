package com.bridetec.mobile.bean;

import java.io.Serializable;

/**
 * Holds a single cid String, null until set.
 */
public class CIdBean implements Serializable {

	private String cid;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

}
