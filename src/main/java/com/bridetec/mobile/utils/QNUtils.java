/*
 * Uploads one local image file to the site's multi-picture endpoint and reports the outcome
 * through IQiNiuUpload. uploadImg reports start first, then checks that the path is an existing
 * file and runs an UploadFileAsyncTask. The response is checked for a head error, and then the
 * path field of the raw JSON is read and turned into a full URL.
 */
package com.bridetec.mobile.utils;

import android.text.TextUtils;

import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.fileupload.UploadFileAsyncTask;

import org.json.JSONObject;

import java.io.File;

/**
 * 参赛作品图片上传：经本站 /api/picture/uploadMultiPicture 上传，返回图片地址
 */
public class QNUtils {

	private static final String SITE = "http://m.portal.example";
	private static final String UPLOAD_URL = SITE + "/api/picture/uploadMultiPicture";

	/**
	 * 上传回调。开始与失败在主线程回调；成功时 url 为网络地址，path 为本地文件路径
	 */
	public interface IQiNiuUpload {
		void onQiNiuUploadStart();

		void onQiNiuUploadSuccess(String url, String path);

		void onQiNiuUploadFail(String msg);
	}

	/** 在主线程调用 */
	public static void uploadImg(final String localFilePath, final IQiNiuUpload callback) {
		callback.onQiNiuUploadStart();
		// An empty path, or one that is not a regular file, fails at once, after start has already
		// been reported.
		if (TextUtils.isEmpty(localFilePath) || !new File(localFilePath).isFile()) {
			callback.onQiNiuUploadFail("图片不存在");
			return;
		}
		BaseFileRequest request = new BaseFileRequest();
		request.setFile(new File(localFilePath));
		UploadFileAsyncTask task = new UploadFileAsyncTask(BaseResult.class, new AsyncTaskListener02() {

			@Override
			public void onTaskStart(int taskId) {
			}

			// Left empty; all handling is in the overload below, which also receives the raw
			// response text.
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
			}

			@Override
			public void onTaskSuccess(int taskId, BaseResult result, String responseText) {
				if (result == null || TextUtils.isEmpty(responseText)) {
					callback.onQiNiuUploadFail("网络请求失败");
					return;
				}
				// A missing head is not treated as an error. A head whose error code is anything
				// other than "100000", null included, fails with the server's message.
				if (result.getHead() != null && !"100000".equals(result.getHead().getError())) {
					callback.onQiNiuUploadFail(result.getHead().getMsg());
					return;
				}
				String path = null;
				try {
					// optString returns an empty string when path is absent, and bad JSON is only
					// logged; both cases end in the generic failure below.
					path = new JSONObject(responseText).optString("path");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(path)) {
					callback.onQiNiuUploadFail("上传失败");
				} else {
					// A path that starts with "/" gets the site prefix, so "/upload/a.jpg" becomes
					// SITE + "/upload/a.jpg". Any other path is passed on unchanged.
					callback.onQiNiuUploadSuccess(path.startsWith("/") ? SITE + path : path, localFilePath);
				}
			}

			@Override
			public void onTaskFail(int taskId, Exception e) {
				// The exception's message is used when it is non-empty; otherwise the generic
				// failure text is used.
				callback.onQiNiuUploadFail(TextUtils.isEmpty(e.getMessage()) ? "上传失败" : e.getMessage());
			}
		}, request);
		task.execute(UPLOAD_URL);
	}
}
