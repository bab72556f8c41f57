/*
 * Implements press-twice-to-exit. The first press stores the time and shows a toast; a second
 * press within 2000 ms finishes every tracked activity and the given one.
 */
package com.miroro.corelib.utils;

import android.app.Activity;

/**
 * 再按一次退出程序
 */
public class ExitUtils {
	
	private static final long EXIT_INTERVAL = 2000;
	
	private static ExitUtils instance;
	
	private long lastPressTime;
	
	private ExitUtils() {
	}
	
	public static synchronized ExitUtils getInstance() {
		if (instance == null) {
			instance = new ExitUtils();
		}
		return instance;
	}
	
	public void isExit(Activity activity) {
		long now = System.currentTimeMillis();
		if (lastPressTime > 0 && now - lastPressTime < EXIT_INTERVAL) {
			// Reset so that a third quick press starts the cycle again instead of exiting twice.
			lastPressTime = 0;
			ActivitysManager.finishAllActivity();
			activity.finish();
		} else {
			lastPressTime = now;
			Tips.tipShort(activity, "再按一次退出程序");
		}
	}
}
