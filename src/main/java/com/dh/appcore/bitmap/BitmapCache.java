/*
 * Process-wide store for image loading: a memory map of soft-referenced bitmaps keyed by url or
 * path, a set of keys currently being loaded, and a SharedPreferences map from url to a local file
 * path. setContext must run before the url-path methods, which otherwise use null fields.
 */
package com.dh.appcore.bitmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
	private BitmapCache() {
	}

	public static final BitmapCache getInstance() {
		return BitmapCacheHolder.bitmapCache;
	}

	private static final class BitmapCacheHolder {
		private static final BitmapCache bitmapCache = new BitmapCache();
	}

	private HashMap<String, SoftReference<Bitmap>> urlPathBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Used as a set: each key maps to itself and its presence marks a load in progress. Both maps
	 * are used from the image pool's threads, so they are read and written only while holding this
	 * cache's lock.
	 */
	private HashMap<String, String> urlPathTask = new HashMap<String, String>();

	/**
	 * A null key is ignored; soft references may be cleared under memory pressure, so a later get
	 * can return null.
	 */
	public synchronized void putUrlPathBitmap(String urlpath, Bitmap bitmap) {
		if (urlpath != null) {
			SoftReference<Bitmap> softReferenceBitmap = new SoftReference<Bitmap>(bitmap);
			urlPathBitmapCache.put(urlpath, softReferenceBitmap);
		}
	}

	/**
	 * Null means never cached or already reclaimed.
	 */
	public synchronized Bitmap getUrlPathBitmap(String urlPath) {
		SoftReference<Bitmap> softReference = urlPathBitmapCache.get(urlPath);
		if (softReference == null) {
			return null;
		} else
			return softReference.get();
	}

	private static final String urlPathSharedPreferencesFileName = "urlpath";
	private SharedPreferences urlPathSharedPreferences;
	private SharedPreferences.Editor urlPathEditor;

	private Context context;

	public void setContext(Context context) {
		this.context = context;
		urlPathSharedPreferences = context.getSharedPreferences(urlPathSharedPreferencesFileName, Context.MODE_PRIVATE);
		urlPathEditor = urlPathSharedPreferences.edit();
	}

	public void setUrlPath(String url, String path) {
		if (path != null && url != null) {
			urlPathEditor.putString(url, path);
			// commit writes to disk synchronously on the calling thread.
			urlPathEditor.commit();
		}
	}

	/**
	 * Returns the stored path only while its file exists and is readable and writable; a deleted
	 * file gives null.
	 */
	public String getUrlPath(String url) {
		String urlPath = urlPathSharedPreferences.getString(url, null);
		if (urlPath == null) {
			urlPath = null;
		} else {
			File file = new File(urlPath);
			if (!file.exists()) {
				urlPath = null;
			} else if (!file.canRead() || !file.canWrite()) {
				urlPath = null;
			}
		}
		return urlPath;
	}

	public synchronized void putUrlPathTask(String urlPath) {
		if (urlPath != null) {
			urlPathTask.put(urlPath, urlPath);
		}
	}

	public synchronized void removeUrlPathTask(String urlPath) {
		if (urlPath != null) {
			urlPathTask.remove(urlPath);
		}
	}

	/**
	 * A null key, such as a missing image path, always answers false, since null is never stored.
	 */
	public synchronized boolean containsUrlPathTask(String urlPath) {
		String task = urlPathTask.get(urlPath);
		if (task == null)
			return false;
		return true;
	}
}
