/*
 * Runs HTTP and image-load tasks on two fixed pools of six and three threads, owned by one lazily
 * made shared instance; extra tasks wait in a pool's queue.
 */
package com.dh.appcore.asyncwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttp {
	private AsyncHttp() {
		// If not yet made, the result handler is created here and binds to this thread's Looper.
		AsyncHttpHandler.getIntance();
		httpPool = Executors.newFixedThreadPool(HTTP_POOL_MAX_VALUE);
		imagePool = Executors.newFixedThreadPool(IMAGE_POOL_MAX_VALUE);
	}

	private final int HTTP_POOL_MAX_VALUE = 6;
	private final int IMAGE_POOL_MAX_VALUE = 3;

	private ExecutorService httpPool;
	private ExecutorService imagePool;

	public static AsyncHttp getInstance() {
		return AsyncHttpHolder.asyncHttp;
	}

	private static class AsyncHttpHolder {
		private static final AsyncHttp asyncHttp = new AsyncHttp();
	}

	public final void executeHttpTask(AsyncHttpTask asyncHttpTask) {
		httpPool.execute(asyncHttpTask);
	}

	public final void executeImageTask(AsyncImageBitmapTask asyncImageBitmapTask) {
		imagePool.execute(asyncImageBitmapTask);
	}

}
