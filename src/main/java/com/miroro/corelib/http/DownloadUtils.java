/*
 * Blocking HTTP download into a file, plus the stream copy that PhotoCommon also uses. The url
 * goes through HttpUtil.resolveUrl. The body is written to fileName.tmp and renamed onto the
 * target only after the copy completes, so an interrupted transfer leaves any existing target
 * untouched.
 */
package com.miroro.corelib.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类说明：同步下载文件
 */
public class DownloadUtils {
	
	private static final int TIMEOUT = 30000;
	
	/**
	 * 下载 url 到 dir/fileName，返回是否成功
	 */
	public static boolean download(String url, String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return false;
		}
		File target = new File(folder, fileName);
		File temp = new File(folder, fileName + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtil.resolveUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Any non-2xx status returns false before the temp file is created.
			if (code < 200 || code >= 300) {
				return false;
			}
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(temp);
			try {
				copy(is, os);
			} finally {
				os.close();
				is.close();
			}
			if (target.exists()) {
				target.delete();
			}
			return temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partial temp file, so a failed run leaves no leftover temp file.
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把输入流全部写入输出流，两者都不关闭
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
	}
}
