/*
 * Writes messages to android Log at error level, only while isDebugState is true, splitting each
 * into pieces of at most 500 characters.
 */
package com.dh.appcore.util;

import android.util.Log;

public class DebugUtil {

	public static boolean isDebugState = false;

	/**
	 * Example: a 1200-character message logs as 0–500, 500–1000 and 1000–1200. A null tag or
	 * message logs nothing.
	 */
	public static void log(Object tag, Object message) {
		if (tag != null && message != null && isDebugState) {
			String str = message.toString();
			int length = str.length();
			int start = 0;
			int size = 500;
			while (start < length) {
				int end = start + size;
				if (end > length) {
					end = length;
				}
				Log.e(tag.toString(), str.substring(start, end));
				start = start + size;
			}
		}
	}

	public static boolean isDebugState() {
		return isDebugState;
	}

	public static void setDebugState(boolean isDebugState) {
		DebugUtil.isDebugState = isDebugState;
	}
}
