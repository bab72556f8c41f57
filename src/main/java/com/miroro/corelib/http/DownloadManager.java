/*
 * Downloads a file into a docs folder on external storage. A worker thread streams the HTTP
 * response to disk and posts progress, completion or failure codes to a Handler, which forwards
 * them to the registered IDownload callback. All state sits in static fields shared by the caller,
 * the worker and the handler, so a new downloadFile call replaces the callback, name and progress
 * of any download still running. Clearing isInterceptDownload makes the copy loop exit before its
 * next read.
 */
package com.miroro.corelib.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 类说明：文件下载管理器
 */
public class DownloadManager {
	
	public static boolean isInterceptDownload = true;
	
	public static interface IDownload {
		
		public void onComplete(String folder, String name);
		
		public void onDownloading(int persent);
		
		public void onFail(String error);
	}
	
	static FileOutputStream fos_;
	
	public static Thread thread;
	
	public static String error = "下载失败";
	
	public static int progress = 0;
	
	public static IDownload download;
	
	public static String downloadName;
	
	/**
	 * 下载APK缓存文件夹
	 */
	public static String downloadPath;
	
	/**
	 * 更新界面的Handler
	 */
	public static Handler handler = new Handler() {
		
		@SuppressWarnings("incomplete-switch")
		public void handleMessage(Message msg) {
			
			// Message codes are 0 for completion, 1 for progress and 3 for failure; any other
			// value is ignored. Completion and failure also clear isInterceptDownload.
			switch (msg.what) {
				case 0:
					isInterceptDownload = false;
					if (download != null) {
						download.onComplete(downloadPath, downloadName);
					}
					break;
				case 1:
					if (download != null) {
						download.onDownloading(progress);
					}
					break;
				case 3:
					isInterceptDownload = false;
					if (download != null) {
						download.onFail(error);
					}
					break;
			}
		}
	};
	
	/**
	 * 远程下载文件
	 * @param downloadName
	 * @param address
	 * @param context
	 */
	public static void downloadFile(final String downloadName, final String address, final Context context,
	                             IDownload download) {
		
		downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/";
		DownloadManager.download = download;
		DownloadManager.downloadName = downloadName;
		// These are reset before the worker starts so that the copy loop runs and progress
		// restarts from zero instead of showing the previous download's value.
		isInterceptDownload = true;
		progress = 0;
		
		Runnable run = new Runnable() {
			
			public void run() {
				
				InputStream is;
				try {
					URL url;
					url = new URL(HttpUtil.resolveUrl(address));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(downloadPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					String docPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/docs/"
							+ downloadName;
					File docFile = new File(docPath);
					if (docFile != null && docFile.isFile())
						docFile.delete();
					fos_ = new FileOutputStream(docFile);
					int count = 0;
					byte buf[] = new byte[1024];
					
					while (isInterceptDownload) {
						int numRead = is.read(buf);
						count += numRead;
						// This is the percentage of the Content-Length read so far. For example,
						// 51200 of 204800 bytes gives 25.
						DownloadManager.progress = (int) (((float) count / length) * 100);
						handler.sendEmptyMessage(1);
						// A non-positive read means the end of the stream, so the completion
						// message is sent and nothing more is written.
						if (numRead <= 0) {
							handler.sendEmptyMessage(0);
							break;
						}
						fos_.write(buf, 0, numRead);
					} // 点击取消就停止下载.
					return;
				} catch (MalformedURLException e) {
					e.printStackTrace();
					error = e.getLocalizedMessage();
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					e.printStackTrace();
					error = e.getLocalizedMessage();
					handler.sendEmptyMessage(3);
				}
			}
		};
		DownloadManager.thread = new Thread(run);
		thread.start();
	}
	
}
