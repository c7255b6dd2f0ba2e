/*
 * Runs one AsyncHttpAction on an HTTP pool thread: it posts any cached value first, then performs
 * the request and posts either success or failure to the shared handler.
 */
package com.dh.appcore.asyncwork;

import com.norraria.ordergoods.http.LLResponse;

public class AsyncHttpTask implements Runnable {
	private AsyncHttpAction asyncHttpAction;
	private AsyncHttpResult asyncHttpResult;

	public AsyncHttpTask(Object sourceObject, int taskid, AsyncHttpAction asyncHttpAction, AsyncHttpUICallBack asyncHttpUICallBack) {
		super();
		this.asyncHttpAction = asyncHttpAction;
		this.asyncHttpResult = new AsyncHttpResult(sourceObject, taskid, asyncHttpUICallBack);
	}

	@Override
	public void run() {
		try {
			Object cache = asyncHttpAction.asyncHttpCache();
			if (cache != null) {
				// A result object of its own, so the request's result cannot replace the cache
				// before the handler delivers it.
				AsyncHttpResult cacheResult = new AsyncHttpResult(null, asyncHttpResult.getTaskId(),
						asyncHttpResult.getAsyncHttpUICallBack());
				cacheResult.setResult(cache);
				AsyncHttpHandler.getIntance().sendHttpCache(cacheResult);
			}
			// The request runs even after a cache hit, so a caller can see a cache callback
			// followed by success or failure.
			Object result = asyncHttpAction.asyncHttpDo();
			if (result == null) {
				// -9 is the local failure code, shared with the exception path below.
				httpError(-9, "返回空");
			} else if (result instanceof LLResponse) {
				LLResponse response = (LLResponse) result;
				// An LLResponse means a server-side error; its code passes through unchanged, so
				// 2002 triggers the handler's expiry path.
				httpError(response.getCode(), response.getMsg());
			} else {
				asyncHttpResult.setResult(result);
				AsyncHttpHandler.getIntance().sendSuccessResult(asyncHttpResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpError(-9, "操作失败");
		}
	}

	public void httpError(int code, String message) {
		asyncHttpResult.setErrorCode(code);
		asyncHttpResult.setErrorMessage(message);
		AsyncHttpHandler.getIntance().sendFailedResult(asyncHttpResult);
	}
}
