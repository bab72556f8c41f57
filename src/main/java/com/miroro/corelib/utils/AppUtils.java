/*
 * Reads this app's own version code and name from the package manager, looked up by the context's
 * package name with no extra flags. NameNotFoundException is passed on to callers.
 */
package com.miroro.corelib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtils {
	
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionCode;
	}
	
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionName;
	}
	
	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
