/*
 * Serializable notification with id, title, alert and type strings. type is left unparsed, so any
 * branching on it happens in calling code; alert is stored separately from title.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable {

	private String id;
	private String title;
	private String alert;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
