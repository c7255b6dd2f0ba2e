package com.dh.appcore.util;

import android.util.Log;

public class DebugUtil {

	public static boolean isDebugState = false;

	public static void log(Object msg, Object obj) {
		if (msg != null && obj != null && isDebugState) {
			String str = obj.toString();
			int length = str.length();
			int start = 0;
			int size = 500;
			while (start < length) {
				int end = start + size;
				if (end > length) {
					end = length;
				}
				Log.e(msg.toString(), str.substring(start, end));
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
