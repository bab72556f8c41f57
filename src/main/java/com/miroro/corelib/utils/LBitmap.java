/*
 * Decodes local images at reduced size, saves bitmaps as JPEG files in an app cache folder, and
 * recycles them. getSmallBitmap calls decode twice: first to read only the bounds and choose a
 * power-of-two sample size, then to decode for real. getCacheFile gives out unique paths that
 * saveBitmap can write to at quality 90.
 */
package com.miroro.corelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miroro.corelib.env.NGCApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地图片压缩与缓存
 */
public class LBitmap {
	
	/**
	 * Used under the class lock, so two names made in the same millisecond still differ.
	 */
	private static int counter;
	
	/**
	 * 按尺寸采样解码本地图片
	 * @param path 图片路径
	 * @param size 目标边长(px)
	 * @return 解码失败时为null
	 */
	public static Bitmap getSmallBitmap(String path, int size) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		// Bounds stay non-positive when the file can't be opened or isn't an image, so null is
		// returned without a second decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while halving again keeps both sides at or above size. For example,
		// with 4000x3000 and size 800, 2000 and 1500 pass so sample becomes 2; then 750 fails,
		// leaving a 2000x1500 bitmap.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return decode(path, options);
		} catch (OutOfMemoryError e) {
			Logger.e(e.getMessage());
			return null;
		}
	}
	
	/**
	 * Like BitmapFactory.decodeFile, with the stream opened and closed here
	 */
	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.e(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 缓存目录下一个新的文件
	 */
	public static synchronized File getCacheFile() {
		File dir = getCacheDir();
		dir.mkdirs();
		return new File(dir, "img_" + System.currentTimeMillis() + "_" + (counter++) + ".jpg");
	}
	
	/**
	 * 保存为JPEG
	 * @return 图片为空或写入失败时返回false
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		if (bitmap == null || bitmap.isRecycled() || file == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Logger.e(e.getMessage());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e(e.getMessage());
				}
			}
		}
	}
	
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	private static File getCacheDir() {
		Context context = NGCApp.getInstance();
		if (context != null) {
			// Falls back to internal cache when external storage is unavailable, and to the JVM
			// temp folder with no app instance.
			File dir = context.getExternalCacheDir();
			if (dir == null) {
				dir = context.getCacheDir();
			}
			return new File(dir, "images");
		}
		return new File(System.getProperty("java.io.tmpdir"), "images");
	}
}
