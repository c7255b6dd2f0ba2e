/*
 * Stores and reads string values in one private preferences file shared across the app.
 */
package com.dh.appcore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储（SharedPreferences），init 须在 Application.onCreate 里先调用。
 * 图片加载线程池也会调用，所以方法都是同步的。
 */
public class ValueStorage {

	private static final String NAME = "ValueStorage";

	/**
	 * Stays null until init runs, so a get or put before that throws NullPointerException.
	 */
	private static SharedPreferences sharedPreferences;

	public static synchronized void init(Context context) {
		sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过的key返回null
	 */
	public static synchronized String getString(String key) {
		return sharedPreferences.getString(key, null);
	}

	public static synchronized String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public static synchronized void put(String key, String value) {
		// commit writes to disk before returning, and with the class lock other callers wait for
		// that write.
		sharedPreferences.edit().putString(key, value).commit();
	}
}
