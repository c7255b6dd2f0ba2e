/*
 * Receives a task's results on the handler's thread: an optional cache value, then success or
 * failure.
 */
package com.dh.appcore.asyncwork;

public interface AsyncHttpUICallBack {
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result);

	public void asyncHttpFailed(Object taskId, int errorCode, String errorMessage, Object failedObj);

	public void asyncHttpCache(Object taskId, Object result);
}
