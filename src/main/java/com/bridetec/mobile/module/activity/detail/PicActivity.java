/*
 * Full-screen viewer for one image whose URL arrives in the IMG_URL intent extra, shown on a black
 * background. initViwes reads the imgUrl field that initData sets, so it relies on initData having
 * run first. A tap on the photo closes the screen, and the spinner is visible while the image
 * loads into the zoomable PhotoView.
 */
package com.bridetec.mobile.module.activity.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看单张图片（extra IMG_URL），可缩放，点击关闭
 */
public class PicActivity extends DXBaseActivity {

	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so both window calls come
		// ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.item_pager_image;
	}

	@Override
	protected void initData() {
		super.initData();
		// Null when the extra is absent.
		imgUrl = getIntent().getStringExtra("IMG_URL");
	}

	@Override
	protected void initViwes() {
		getWindow().getDecorView().setBackgroundColor(Color.BLACK);
		PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere on the photo closes the viewer.
				finish();
			}
		});

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared loader must be initialised before use, so it is initialised here if no
		// earlier screen has done so.
		if (!imageLoader.isInited()) {
			imageLoader.init(Options.getConfiguration(this));
		}
		// The spinner appears when loading starts and is hidden on both failure and completion. A
		// short tip is shown only on failure.
		imageLoader.displayImage(imgUrl, photoView, Options.getListOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				spinner.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				spinner.setVisibility(View.GONE);
				Tips.tipShort(PicActivity.this, "图片加载失败");
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
