/*
 * Detects a second title tap within 2000 ms through one shared instance, and on that tap scrolls
 * the WebView to the top.
 */
package com.bridetec.mobile.utils;

import android.webkit.WebView;

/**
 * 双击标题栏回到网页顶部（2 秒内点两次）
 */
public class TopUtils {

	private static final long INTERVAL = 2000;

	private static TopUtils instance;

	private long lastClickTime;

	public static synchronized TopUtils getInstance() {
		if (instance == null) {
			instance = new TopUtils();
		}
		return instance;
	}

	/** 第二次点击时滚动到顶部并返回 true */
	public boolean isExit(WebView webView) {
		long now = System.currentTimeMillis();
		if (now - lastClickTime <= INTERVAL) {
			// Reset to 0 so that a third quick tap starts a new pair instead of scrolling again.
			lastClickTime = 0;
			if (webView != null) {
				webView.scrollTo(0, 0);
			}
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
