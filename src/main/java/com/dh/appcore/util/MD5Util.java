/*
 * Computes the MD5 hash of a string as lowercase hexadecimal text.
 */
package com.dh.appcore.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * UTF-8字符串的MD5，32位小写十六进制。每次新建MessageDigest，可在多个线程里调用。
	 */
	public static String MD5String(String str) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Java platforms must provide MD5, so this case is rethrown unchecked instead of
			// declared.
			throw new IllegalStateException(e);
		}
		byte[] digest = md5.digest(str.getBytes(StandardCharsets.UTF_8));
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// Each byte yields two characters, high nibble first; masking drops sign bits, so byte
			// -1 gives "ff".
			hex[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			hex[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(hex);
	}
}
