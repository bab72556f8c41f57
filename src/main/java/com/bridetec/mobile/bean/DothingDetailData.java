/*
 * Serializable record of one item's id, title, content and attachment strings, plus a list of
 * FileBean entries; every accessor stores or returns exactly what it is given.
 */
package com.bridetec.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DothingDetailData implements Serializable {

	private String id;
	private String title;
	private String content;
	private String attachment;
	/**
	 * Starts as an empty list, so getFiles is non-null until setFiles runs; setFiles keeps the
	 * caller's list reference, so a null argument or later edits to that list show through here.
	 */
	private List<FileBean> files = new ArrayList<FileBean>();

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public List<FileBean> getFiles() {
		return files;
	}

	public void setFiles(List<FileBean> files) {
		this.files = files;
	}

}
