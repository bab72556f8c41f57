package com.miroro.corelib.env;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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
