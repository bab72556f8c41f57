/*
 * Starts the system gallery picker or camera for an activity result and turns what comes back into
 * a local File. openCamera stores the MediaStore Uri it creates in the static cameraUri.
 * getPhotoFile falls back to that Uri when a camera result carries no data, so the two must be
 * called in that order for the same capture. Content Uris are copied into the app cache by
 * saveToCache, and file Uris are used in place.
 */
package com.miroro.corelib.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.miroro.corelib.http.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类说明：拍照/相册选图，结果转为本地文件。111 为相册，112 为拍照
 */
public class PhotoCommon {
	
	public static final int REQUEST_GALLERY = 111;
	
	public static final int REQUEST_CAMERA = 112;
	
	/**
	 * 拍照时相机写入的位置
	 */
	private static Uri cameraUri;
	
	/**
	 * 打开相册
	 */
	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}
	
	/**
	 * 打开相机，照片写入媒体库中新建的一条
	 */
	public static void openCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Cleared first so that a failed insert cannot leave an earlier capture's Uri to be read
		// back.
		cameraUri = null;
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no MediaStore row could be created, the camera starts without an output Uri, and
		// getPhotoFile then relies only on the Uri in the result data.
		if (cameraUri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			// The camera app needs these grants to write into the row this app created.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}
	
	/**
	 * 把相册或拍照的返回转成本地文件，失败返回 null
	 */
	public static File getPhotoFile(Activity activity, int requestCode, Intent data) {
		Uri uri = data != null ? data.getData() : null;
		if (uri == null && requestCode == REQUEST_CAMERA) {
			uri = cameraUri;
		}
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		return saveToCache(activity, uri);
	}
	
	/**
	 * 把 content Uri 的内容复制到缓存目录中的新文件
	 */
	public static File saveToCache(Context context, Uri uri) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// Each call writes a separate file named from the current time.
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			// openInputStream can return null. The target file has not been opened for writing yet
			// at this point, so nothing needs removing.
			if (is == null) {
				return null;
			}
			OutputStream os = new FileOutputStream(file);
			try {
				DownloadUtils.copy(is, os);
			} finally {
				os.close();
				is.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written copy, so a failed copy returns null without leaving a file
			// behind.
			file.delete();
			return null;
		}
	}
}
