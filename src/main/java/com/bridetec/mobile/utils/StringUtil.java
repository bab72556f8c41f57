package com.bridetec.mobile.utils;

import android.net.Uri;

import java.io.File;

/**
 * 字符串与路径工具
 */
public class StringUtil {

	/** 本地文件的 Uri，供 ImageView.setImageURI 使用 */
	public static Uri getFileUri(File file) {
		return file == null ? null : Uri.fromFile(file);
	}
}
