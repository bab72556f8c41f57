/*
 * Error-level logging under one tag, switched off by clearing the public DEBUG flag.
 */
package com.miroro.corelib.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	
	private static final String TAG = "corelib";
	
	public static boolean DEBUG = true;
	
	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
