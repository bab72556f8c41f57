/*
 * Application subclass that publishes itself through the static getInstance once onCreate has run,
 * and holds screen width and height that callers set. It initializes ImageLoader only if nothing
 * has done so yet. The downloader it installs passes every network image url through
 * HttpUtil.resolveUrl, so images follow the same api.server redirect as requests.
 */
package com.miroro.corelib.env;

import android.app.Application;

import com.miroro.corelib.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 应用基类：单例、屏幕尺寸、图片加载器初始化
 */
public class NGCApp extends Application {
	
	private static NGCApp instance;
	
	/**
	 * 屏幕宽度(px)
	 */
	private int w;
	
	/**
	 * 屏幕高度(px)
	 */
	private int h;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		if (!ImageLoader.getInstance().isInited()) {
			// 图片请求与接口请求一样遵从 api.server 设置
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
					.imageDownloader(new BaseImageDownloader(this) {
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							return super.getStreamFromNetwork(HttpUtil.resolveUrl(imageUri), extra);
						}
					}).build());
		}
	}
	
	public static NGCApp getInstance() {
		return instance;
	}
	
	public int getW() {
		return w;
	}
	
	public void setW(int w) {
		this.w = w;
	}
	
	public void setH(int h) {
		this.h = h;
	}
}
