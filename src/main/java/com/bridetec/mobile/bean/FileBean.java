/*
 * Serializable entry with an id, a name and a file string; it is the element type of the files
 * list in DothingDetailData.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;

public class FileBean implements Serializable {

	private String id;
	private String name;
	/**
	 * Plain string, not parsed or checked in this class.
	 */
	private String file;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

}
