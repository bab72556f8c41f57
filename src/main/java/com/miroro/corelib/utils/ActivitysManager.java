/*
 * Keeps a static, synchronized list of open activities so they can be finished one at a time or
 * all at once. addActivity ignores null and duplicates, and finishing skips activities already
 * finishing.
 */
package com.miroro.corelib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开中的Activity
 */
public class ActivitysManager {
	
	private static final List<Activity> activities = new ArrayList<Activity>();
	
	public static synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}
	
	/**
	 * 移除并结束指定的Activity
	 */
	public static synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
	
	/**
	 * 结束所有记录的Activity
	 */
	public static synchronized void finishAllActivity() {
		// Iterates over a copy, so a same-thread call back into finishActivity can change the list
		// without breaking the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
