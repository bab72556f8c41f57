/*
 * Builds Universal Image Loader settings. A shared option set shows one placeholder while loading,
 * for empty URIs and on failure, and caches in memory and on disk. A circular variant serves user
 * avatars, and the global loader configuration uses the list options as its default.
 */
package com.miroro.corelib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.miroro.corelib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 图片加载配置
 */
public class Options {
	
	/**
	 * 列表图片
	 */
	public static DisplayImageOptions getListOptions() {
		return build(R.drawable.default_img);
	}
	
	/**
	 * 头像
	 */
	public static DisplayImageOptions getAveterOptions() {
		// cloneFrom copies the base options, so only the circular displayer and the avatar
		// placeholder differ.
		return new DisplayImageOptions.Builder().cloneFrom(build(R.drawable._ic_user))
				.displayer(new CircleBitmapDisplayer()).build();
	}
	
	public static ImageLoaderConfiguration getConfiguration(Context context) {
		// Three loader threads, 15% of app memory for cache, and a 50 MB disk cache; LIFO makes
		// the most recently queued requests load first.
		return new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSizePercentage(15)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(getListOptions())
				.build();
	}
	
	/**
	 * RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel.
	 */
	private static DisplayImageOptions build(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
