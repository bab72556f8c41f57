/*
 * Runs a file download on a background thread through DownloadUtils.download, then reports its
 * boolean outcome to an optional listener on the UI thread once the task finishes.
 */
package com.miroro.corelib.http;

import android.os.AsyncTask;

/**
 * 类说明：下载异步任务类
 */
public class DownloadAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	public interface DownloadListener {
		
		void onDownloadComplete(boolean success);
	}
	
	private String downloadUrl;
	
	private DownloadListener listener = null;
	
	private String downloadDir;
	
	private String downloadName;
	
	public DownloadAsyncTask(DownloadListener listener, String downloadUrl, String downloadDir, String downloadName) {
		this.downloadUrl = downloadUrl;
		this.listener = listener;
		this.downloadDir = downloadDir;
		this.downloadName = downloadName;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return DownloadUtils.download(downloadUrl, downloadDir, downloadName);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The listener may be null when the caller only wants the file written, and no callback is
		// made then.
		if (listener != null) {
			listener.onDownloadComplete(result);
		}
	}
}
