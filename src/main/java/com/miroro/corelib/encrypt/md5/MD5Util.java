/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters. A null input hashes the same as the empty string.
 */
package com.miroro.corelib.encrypt.md5;

import java.security.MessageDigest;

/**
 * 类说明：MD5 加密
 */
public class MD5Util {
	
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	
	/**
	 * 返回字符串 UTF-8 字节的 32 位小写 MD5
	 */
	public static String getMD5String(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((str == null ? "" : str).getBytes("UTF-8"));
			char[] chars = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The mask drops the sign bits that >> spreads from a negative byte. For byte -85
				// this gives high nibble 10 and low nibble 11.
				chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
			}
			return new String(chars);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
