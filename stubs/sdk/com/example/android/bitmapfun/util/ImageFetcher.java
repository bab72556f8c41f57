// Stand-in for the BitmapFun sample's ImageFetcher: loads URLs into ImageViews through universal-image-loader.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageFetcher {

	private final ImageSize imageSize;
	private int loadingImage;
	private boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = new ImageSize(imageSize, imageSize);
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setExitTasksEarly(boolean exitEarly) {
		exitTasksEarly = exitEarly;
	}

	public void loadImage(Object data, ImageView imageView) {
		if (exitTasksEarly) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage)
				.cacheInMemory(true)
				.build();
		// Null data still reaches the loader, which shows the loading image; the BitmapFun
		// loadImage returns at once on null.
		ImageLoader.getInstance().displayImage(data == null ? null : String.valueOf(data), new ImageViewAware(imageView), options, imageSize, null, null);
	}
}
