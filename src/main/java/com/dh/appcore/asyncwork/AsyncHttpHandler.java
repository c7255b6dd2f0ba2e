/*
 * Delivers worker-thread results on the Looper thread it was created on: tasks post an
 * AsyncHttpResult through the send methods, and handleMessage routes it by message code to the
 * task's AsyncHttpUICallBack or, for images, onto the waiting ImageView. One instance serves every
 * task, so each message carries its own result object.
 */
package com.dh.appcore.asyncwork;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dh.appcore.bitmap.IBitmap;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.widget.LLToast;

import java.lang.ref.WeakReference;

public class AsyncHttpHandler extends Handler {

	private AsyncHttpHandler() {
	}

	/**
	 * Message codes: the HTTP ones pair with sendSuccessResult, sendFailedResult and
	 * sendHttpCache, and the image ones with the two bitmap senders.
	 */
	private final int ASYNC_HTTP_SUCCESS = 0;
	private final int ASYNC_HTTP_FAILED = 1;
	private final int ASYNC_HTTP_Cache = 2;

	private final int ASYNC_IMAGE_SUCCESS = 10;
	private final int ASYNC_IMAGE_FAILED = 11;

	public static final AsyncHttpHandler getIntance() {
		return AsyncHttpHandlerHolder.asyncHttpHandler;
	}

	private static class AsyncHttpHandlerHolder {
		private static final AsyncHttpHandler asyncHttpHandler = new AsyncHttpHandler();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages without an AsyncHttpResult are ignored, so a null obj never reaches a callback.
		if (msg.obj != null && msg.obj instanceof AsyncHttpResult) {
			AsyncHttpResult asyncHttpResult = (AsyncHttpResult) msg.obj;
			switch (msg.what) {
			case ASYNC_HTTP_SUCCESS:
				// 设置ui
				asyncHttpResult.getAsyncHttpUICallBack().asyncHttpSuccess(asyncHttpResult.getTaskId(),
						asyncHttpResult.getResultCode(), asyncHttpResult.getResult());
				break;
			case ASYNC_HTTP_FAILED:
				// 2002: 用户登录已过期
				if (2002 == asyncHttpResult.getErrorCode()) {
					LLToast.showToast(OrderGoodsApplication.instance, asyncHttpResult.getErrorMessage());
					OrderGoodsApplication.instance.userExpired();
				} else {
					asyncHttpResult.getAsyncHttpUICallBack().asyncHttpFailed(asyncHttpResult.getTaskId(),
							asyncHttpResult.getErrorCode(), asyncHttpResult.getErrorMessage(),
							asyncHttpResult.getFailedObject());
				}
				break;
			case ASYNC_HTTP_Cache:
				asyncHttpResult.getAsyncHttpUICallBack().asyncHttpCache(asyncHttpResult.getTaskId(),
						asyncHttpResult.getResult());
				break;
			case ASYNC_IMAGE_SUCCESS:
				setBitmap2UI(asyncHttpResult);
				break;
			// Image failures arrive with code 11 and land here, so nothing changes on the
			// ImageView.
			default:
				break;
			}
		}
	}

	public void sendSuccessResult(Object result) {
		// obtainMessage reuses a pooled Message aimed at this handler, and sendToTarget queues it,
		// so each sender can be called from any thread.
		Message message = obtainMessage(ASYNC_HTTP_SUCCESS, result);
		message.sendToTarget();
	}

	public void sendFailedResult(Object result) {
		Message message = obtainMessage(ASYNC_HTTP_FAILED, result);
		message.sendToTarget();
	}

	public void sendHttpCache(Object result) {
		Message message = obtainMessage(ASYNC_HTTP_Cache, result);
		message.sendToTarget();
	}

	public void sendBitmapSucess(Object result) {
		Message message = obtainMessage(ASYNC_IMAGE_SUCCESS, result);
		message.sendToTarget();
	}

	public void sendBitmapFailed(Object result) {
		Message message = obtainMessage(ASYNC_IMAGE_FAILED, result);
		message.sendToTarget();
	}

	public void setBitmap2UI(AsyncHttpResult asynHttpResult) {
		Object result = asynHttpResult.getResult();
		if (result != null && result instanceof IBitmap) {
			IBitmap ibitmap = (IBitmap) result;
			Bitmap bitmap = ibitmap.bitmap;
			WeakReference<ImageView> imageViewWeakReference = ibitmap.imageViewWeakReference;
			// A null bitmap, or an ImageView already garbage collected, is skipped silently.
			if (bitmap != null && imageViewWeakReference != null) {
				ImageView imageView = imageViewWeakReference.get();
				boolean tagMatches = false;
				if (imageView != null) {
					// 只有当 ImageView 仍绑定同一个 url 或 path 时才设置图片
					Object tag = imageView.getTag(R.id.asy_image_url);
					// Tags are compared with ==, so only the very String objects stored as tags
					// match, not equal copies; a view re-tagged for another image drops this older
					// result.
					if (tag != null && tag == ibitmap.url) {
						tagMatches = true;
					} else if ((tag = imageView.getTag(R.id.asy_image_path)) != null && tag == ibitmap.path) {
						tagMatches = true;
					}
					if (tagMatches)
						imageView.setImageBitmap(bitmap);
				}
			}

		}
	}
}
