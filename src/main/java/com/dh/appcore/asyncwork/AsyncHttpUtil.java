/*
 * Entry points: HTTP requests are wrapped in a task and queued on the HTTP pool, while image
 * requests try the memory cache, show a default resource, and queue a load for the view.
 */
package com.dh.appcore.asyncwork;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dh.appcore.bitmap.BitmapDecodeUtil;
import com.dh.appcore.bitmap.LoadBitmapAction;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;

public class AsyncHttpUtil {

	public static void asyncHttpRequest(Object sourceObject, int taskId, AsyncHttpAction asyncHttpAction,
			AsyncHttpUICallBack asyncHttpUICallBack) {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(sourceObject, taskId, asyncHttpAction, asyncHttpUICallBack);
		AsyncHttp.getInstance().executeHttpTask(asyncHttpTask);
	}

	public static void asyncImageRequest(Object soureObject, String taskId, ImageView imageView, String url,
			String path, int defaultResId, AsyncHttpUICallBack asyncHttpUICallBack) {
		// A null ImageView makes the call do nothing.
		if (imageView != null) {
			Bitmap bitmap = LoadBitmapAction.getUrlPathCacheBitmap(url, path);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				// A defaultResId of zero or less means no placeholder; decode errors are only
				// printed.
				if (defaultResId > 0) {
					try {
						bitmap =BitmapDecodeUtil.decodeResIdBitmap(OrderGoodsApplication.instance, defaultResId);
						imageView.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// With neither url nor path there is nothing to load, so only the placeholder is
				// shown.
				if (url != null || path != null) {
					if (imageView != null) {
						// Set before queuing so the handler's tag check can match when the bitmap
						// arrives.
						imageView.setTag(R.id.asy_image_url, url);
						imageView.setTag(R.id.asy_image_path, path);
					}
					AsyncImageBitmapTask asyncImageBitmapTask = new AsyncImageBitmapTask(soureObject, taskId, new LoadBitmapAction(
							imageView, url, path), asyncHttpUICallBack);
					AsyncHttp.getInstance().executeImageTask(asyncImageBitmapTask);
				}
			}

		}
	}
}
