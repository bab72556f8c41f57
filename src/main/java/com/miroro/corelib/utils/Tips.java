/*
 * Shows short or long toasts through the application context, doing nothing for a null context or
 * a null or empty message.
 */
package com.miroro.corelib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示
 */
public class Tips {
	
	public static void tipShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}
	
	public static void tipLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}
	
	private static void show(Context context, String msg, int duration) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// The application context keeps the toast from holding on to an Activity.
		Toast.makeText(context.getApplicationContext(), msg, duration).show();
	}
}
