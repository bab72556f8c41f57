/*
 * Serializable payload carrying servertime as a long, which reads 0 until setServertime is called.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class ServertimeData implements Serializable {

	/**
	 * 服务器时间戳
	 */
	private long servertime;
	public long getServertime() {
		return servertime;
	}
	public void setServertime(long servertime) {
		this.servertime = servertime;
	}
	
}
