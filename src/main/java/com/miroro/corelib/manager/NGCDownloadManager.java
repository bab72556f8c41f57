/*
 * Wraps the system DownloadManager in a process-wide singleton that enqueues package downloads and
 * reports the tracked one's outcome to a listener. download enqueues the request and remembers its
 * id. The receiver is active only between registerDownloadReceiver and unregisterDownloadReceiver;
 * it ignores other ids, queries the row's status, and calls onDownloadComplete or onDownloadFail.
 * getInstance replaces the listener on each call, so the latest caller gets all later callbacks.
 */
package com.miroro.corelib.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.miroro.corelib.http.HttpUtil;

/**
 * 类说明：用系统 DownloadManager 下载安装包
 */
public class NGCDownloadManager {
	
	public interface DownloadCompleteListener {
		
		void onDownloadComplete();
		
		void onDownloadFail();
		
		void onDownloadStart();
	}
	
	private static NGCDownloadManager instance;
	
	private Context context;
	
	private DownloadManager downloadManager;
	
	private DownloadCompleteListener listener;
	
	/**
	 * Starts at the receiver's "no id" value so nothing matches before download runs; each
	 * download overwrites it, so only the latest is tracked.
	 */
	private long downloadId = -1;
	
	private boolean registered;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (id == -1 || id != downloadId) {
				return;
			}
			boolean success = false;
			// The completion broadcast also comes for failed downloads, so the status column
			// decides; a missing row counts as failure.
			Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						success = status == DownloadManager.STATUS_SUCCESSFUL;
					}
				} finally {
					cursor.close();
				}
			}
			if (listener != null) {
				if (success) {
					listener.onDownloadComplete();
				} else {
					listener.onDownloadFail();
				}
			}
		}
	};
	
	private NGCDownloadManager(Context context) {
		// The application context keeps the static instance from holding an Activity.
		this.context = context.getApplicationContext();
		this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	public static NGCDownloadManager getInstance(Context context, DownloadCompleteListener listener) {
		if (instance == null) {
			instance = new NGCDownloadManager(context);
		}
		instance.listener = listener;
		return instance;
	}
	
	public void registerDownloadReceiver() {
		if (registered) {
			return;
		}
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// From Android 13, a runtime receiver needs an export flag. Exported is used because the
		// completion broadcast comes from the system download provider, not this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		registered = true;
	}
	
	public void unregisterDownloadReceiver() {
		if (!registered) {
			return;
		}
		context.unregisterReceiver(receiver);
		registered = false;
	}
	
	public void download(String url) {
		Uri uri = Uri.parse(HttpUtil.resolveUrl(url));
		// The last path segment is both the notification title and the file name; "update.apk" is
		// used when the URL has none.
		String name = uri.getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = "update.apk";
		}
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setMimeType("application/vnd.android.package-archive");
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		// The millisecond prefix keeps repeated downloads of the same name from colliding in the
		// app's external Downloads folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				System.currentTimeMillis() + "_" + name);
		downloadId = downloadManager.enqueue(request);
		if (listener != null) {
			listener.onDownloadStart();
		}
	}
	
	public Uri getUriForDownloadedFile() {
		return downloadManager.getUriForDownloadedFile(downloadId);
	}
}
