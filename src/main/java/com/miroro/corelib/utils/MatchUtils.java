/*
 * Null-safe format checks for form input; each precompiled pattern must match the whole string.
 */
package com.miroro.corelib.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class MatchUtils {
	
	/**
	 * Exactly eleven digits with a leading 1; spaces, a plus sign or a country prefix fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	
	/**
	 * ASCII letters and digits only, 6 to 20 characters; any symbol or space fails.
	 */
	private static final Pattern PWD = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
	
	private static final Pattern CODE = Pattern.compile("^\\d{6}$");
	
	/**
	 * 11位手机号
	 */
	public static boolean isMobileRight(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
	
	/**
	 * 6-20位数字或字母
	 */
	public static boolean isPwdRight(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}
	
	/**
	 * 6位验证码
	 */
	public static boolean isVerifycationCodeRight(String code) {
		return code != null && CODE.matcher(code).matches();
	}
}
