/*
 * Request bean that adds the File to be uploaded to BaseRequest.
 */
package com.miroro.corelib.http.bean;

import java.io.File;

/**
 * 上传文件请求
 */
public class BaseFileRequest extends BaseRequest {

	private File file;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

}
