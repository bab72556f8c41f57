/*
 * Wraps one NotificationBean under the property aps, which stays null until setAps is called.
 */
package com.bridetec.mobile.bean;

public class NotificationAps {

	private NotificationBean aps;

	public NotificationBean getAps() {
		return aps;
	}

	public void setAps(NotificationBean aps) {
		this.aps = aps;
	}
}
