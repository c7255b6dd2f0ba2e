/*
 * Background task that finds a bitmap for a URL or local path: it checks the shared BitmapCache
 * first, then local files, and downloads with OkHttp only as a last resort. asyncHttpDo wraps the
 * result with the target view and both keys in an IBitmap, or returns null on failure. A
 * downloaded image is saved to disk and its saved path handed to BitmapCache.setUrlPath, and
 * getUrlPath is checked before any later download.
 */
package com.dh.appcore.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.dh.appcore.asyncwork.AsyncHttpAction;
import com.dh.appcore.util.DHFileUtil;
import com.dh.appcore.util.MD5Util;
import com.norraria.ordergoods.utils.StringUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class LoadBitmapAction implements AsyncHttpAction {

	/**
	 * Held weakly so a pending load does not keep the view alive; a cleared reference also stops a
	 * download from starting or being decoded.
	 */
	private WeakReference<ImageView> imageViewWeakReference;
	private String imageUrl;
	private String imagePath;
	
	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public LoadBitmapAction(ImageView imageView, String imageUrl,
			String imagePath) {
		super();
		this.imageViewWeakReference = new WeakReference<ImageView>(imageView);
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
	}

	@Override
	public Object asyncHttpDo() {
		// The URL key is preferred over the path when both are given.
		Bitmap bitmap = getUrlPathCacheBitmap(imageUrl, imagePath);
		// 缓存里面获取不到，则读本地文件或下载
		if(bitmap != null) {
			return new IBitmap(bitmap, imageViewWeakReference, imageUrl, imagePath);
		} else {
			try {
				bitmap = getBitmap(imageUrl, imagePath);
				// The same bitmap is stored under the URL and under the path, so a later lookup by
				// either key finds it.
				BitmapCache.getInstance().putUrlPathBitmap(imageUrl, bitmap);
				BitmapCache.getInstance().putUrlPathBitmap(imagePath, bitmap);
				return new IBitmap(bitmap, imageViewWeakReference, imageUrl, imagePath);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static Bitmap getUrlPathCacheBitmap(String imageUrl, String imagePath) {
		if(imageUrl == null && imagePath == null) {
			return null;
		} else if(imageUrl == null) {
			return BitmapCache.getInstance().getUrlPathBitmap(imagePath);
		} else {
			return BitmapCache.getInstance().getUrlPathBitmap(imageUrl);
		}
	}
	
	/**
	 * 根据URL 或者 path，获取位图
	 * @param imageUrl 需要下载的文件对应的URL
	 * @param imagePath 本地文件路径
	 * @return Bitmap
	 */
	private Bitmap getBitmap(String imageUrl, String imagePath) throws Exception {
		InputStream inputStream = null;
		Bitmap bitmap = null;
		// With neither a URL nor a path there is nothing to load, and null is returned.
		if(StringUtil.isNull(imageUrl) && StringUtil.isNull(imagePath)) {
			
		} else if(StringUtil.isNull(imageUrl)) {
			bitmap = getBitmap(imagePath);
		} else {
			// A file path recorded earlier for this URL is tried first.
			String localPath = BitmapCache.getInstance().getUrlPath(imageUrl);
			if(!StringUtil.isNull(localPath)) {
				bitmap = getBitmap(localPath);
				if(bitmap != null) {
					return bitmap;
				}
			}
			if(StringUtil.isNull(imagePath)) {
				// The file name is the MD5 of the URL plus the extension of its last path segment
				// (none when that segment has no "."), so the same URL always maps to the same file.
				// This assigns the parameter, not the field.
				String fileName = Uri.parse(imageUrl).getLastPathSegment();
				String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
				imagePath = DHFileUtil.getApp2Dir("llOrderGoods", ".pic")+File.separator+MD5Util.MD5String(imageUrl)+extension;
				bitmap = getBitmap(imagePath);
				if(bitmap != null) {
					return bitmap;
				}
			}
			// No request is made once the target view is gone, and the check repeats after the
			// response arrives so the body is not decoded for a view that no longer exists.
			if(imageViewWeakReference == null || imageViewWeakReference.get() == null) {
				return null;
			}
			OkHttpClient httpClient = new OkHttpClient();
			Request.Builder builder = new Request.Builder();
			builder.url(imageUrl);
			Request request = builder.build();
			Call call = httpClient.newCall(request);
			Response response = call.execute();
			inputStream = response.body().byteStream();
			if(imageViewWeakReference == null || imageViewWeakReference.get() == null) {
				inputStream.close();
				return null;
			}
			bitmap = getBitmap(inputStream);
			// The bitmap is re-encoded to imagePath as PNG or JPEG by extension, and the returned
			// path, null if saving failed, is recorded for the URL.
			String path = BitmapUtil.saveBitmap(bitmap, imagePath, null);
			BitmapCache.getInstance().setUrlPath(imageUrl, path);
		}
		return bitmap;
	}
	
	/**
	 * 根据路径获取位图
	 * @param path 本地文件路径
	 * @return Bitmap
	 */
	private Bitmap getBitmap(String path) throws Exception {
		Bitmap bitmap = null;
		File file = new File(path);
		if(file.exists()) {
			// The stream is closed by getBitmap(InputStream) after decoding.
			InputStream inputStream = new FileInputStream(path);
			bitmap = getBitmap(inputStream);
		}
		return bitmap;
		
	}
	
	/**
	 * 根据流获取位图
	 * @param inputStream 流
	 * @return Bitmap
	 */
	private Bitmap getBitmap(InputStream inputStream) throws Exception {
		if(inputStream == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		if(inputStream != null) {
			inputStream.close();
		}
		return bitmap;
	}

	@Override
	public Object asyncHttpCache() {
		// Always null; this action does its cache lookups inside asyncHttpDo instead.
		return null;
	}
}
