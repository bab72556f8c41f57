/*
 * Uploads one file as a multipart/form-data POST on a background thread and parses the reply into
 * the BaseResult subclass given at construction. doInBackground passes the first execute argument
 * as the URL, and the request's file, to upload, which streams a hand-built body of known length
 * and reads the reply through HttpUtil. The raw reply and any exception are kept in fields, so
 * onPostExecute can choose between onTaskFail and the two success callbacks.
 */
package com.miroro.corelib.http.fileupload;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.DownloadUtils;
import com.miroro.corelib.http.HttpUtil;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类说明：以 multipart/form-data 上传文件的异步任务
 */
public class UploadFileAsyncTask extends AsyncTask<String, Integer, BaseResult> {
	
	private static final int TIMEOUT = 60000;
	
	private static final String LINE_END = "\r\n";
	
	private Class<? extends BaseResult> clazz;
	
	private AsyncTaskListener taskListener;
	
	private BaseFileRequest request;
	
	private Exception exception;
	
	/**
	 * 服务器返回的原始文本
	 */
	private String responseText;
	
	private int requestId;
	
	public UploadFileAsyncTask(Class<? extends BaseResult> clazz, AsyncTaskListener taskListener,
	                           BaseFileRequest request) {
		this.clazz = clazz;
		this.taskListener = taskListener;
		this.request = request;
	}
	
	@Override
	protected BaseResult doInBackground(String... params) {
		publishProgress(0);
		BaseResult result = null;
		try {
			responseText = upload(params[0], request.getFile());
			Logger.e("upload result--->" + responseText);
			result = new Gson().fromJson(responseText, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
			exception = e;
		}
		return result;
	}
	
	private String upload(String url, File file) throws Exception {
		// Rejects a null file, a directory or a missing path before any connection is opened.
		if (file == null || !file.isFile()) {
			throw new Exception("文件不存在");
		}
		// The same boundary string must appear in the Content-Type header, in the head delimiter
		// and in the closing delimiter.
		String boundary = "----NGCUpload" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.resolveUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		byte[] head = ("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8");
		byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
		// Fixed-length mode streams without buffering the body, so the length must equal exactly
		// head, file and tail bytes. The head is measured as UTF-8 bytes, not characters, so
		// non-ASCII file names still count correctly. The sum is cast to int.
		conn.setFixedLengthStreamingMode((int) (head.length + file.length() + tail.length));
		OutputStream os = conn.getOutputStream();
		try {
			os.write(head);
			// The inner finally closes the file even if copying fails; the outer one closes the
			// request stream before the reply is read.
			InputStream is = new FileInputStream(file);
			try {
				DownloadUtils.copy(is, os);
			} finally {
				is.close();
			}
			os.write(tail);
		} finally {
			os.close();
		}
		return HttpUtil.read(conn);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == 0) {
			taskListener.onTaskStart(requestId);
		}
	}
	
	@Override
	protected void onPostExecute(BaseResult result) {
		// A stored exception takes precedence. Otherwise result is passed on as parsed, and
		// AsyncTaskListener02 callers also get the raw text.
		if (exception != null) {
			taskListener.onTaskFail(requestId, exception);
		} else if (taskListener instanceof AsyncTaskListener02) {
			((AsyncTaskListener02) taskListener).onTaskSuccess(requestId, result, responseText);
		} else {
			taskListener.onTaskSuccess(requestId, result);
		}
	}
}
