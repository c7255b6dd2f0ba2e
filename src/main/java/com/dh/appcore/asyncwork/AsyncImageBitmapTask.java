package com.dh.appcore.asyncwork;

import com.dh.appcore.bitmap.BitmapCache;
import com.dh.appcore.bitmap.LoadBitmapAction;

public class AsyncImageBitmapTask implements Runnable {
	private LoadBitmapAction loadBitmapAction;
	private AsyncHttpResult asyncHttpResult;
	private String imageUrl;
	private String imagePath;

	public AsyncImageBitmapTask(Object soureObject, String taskId, LoadBitmapAction loadBitmapAction,
			AsyncHttpUICallBack asyncHttpUICallBack) {
		this.loadBitmapAction = loadBitmapAction;
		// url and path are captured once here and used as the busy keys for this task.
		this.imageUrl = loadBitmapAction.getImageUrl();
		this.imagePath = loadBitmapAction.getImagePath();
		asyncHttpResult = new AsyncHttpResult(soureObject, taskId, asyncHttpUICallBack);
	}

	@Override
	public void run() {
		// 等待同一 url 或 path 的其他任务结束
		// The check and the puts hold the cache's lock (wait gives it up meanwhile), so no two
		// tasks take the same key at once.
		synchronized (BitmapCache.getInstance()) {
			while (BitmapCache.getInstance().containsUrlPathTask(imageUrl)
					|| BitmapCache.getInstance().containsUrlPathTask(imagePath)) {
				try {
					BitmapCache.getInstance().wait(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			BitmapCache.getInstance().putUrlPathTask(imageUrl);
			BitmapCache.getInstance().putUrlPathTask(imagePath);
		}
		// Both keys are released however the load ends, an Error included; a key left set would
		// keep later tasks for it waiting forever.
		try {
			Object result = loadBitmapAction.asyncHttpDo();
			asyncHttpResult.setResult(result);
			AsyncHttpHandler.getIntance().sendBitmapSucess(asyncHttpResult);
		} catch (Exception e) {
			asyncHttpResult.setErrorCode(-9);
			asyncHttpResult.setErrorMessage("失败了");
			// The handler has no case for this message, so the callback is not told of the
			// failure.
			AsyncHttpHandler.getIntance().sendBitmapFailed(asyncHttpResult);
			e.printStackTrace();
		} finally {
			removeThisTask();
		}
	}

	private void removeThisTask() {
		BitmapCache.getInstance().removeUrlPathTask(imageUrl);
		BitmapCache.getInstance().removeUrlPathTask(imagePath);
	}
}
