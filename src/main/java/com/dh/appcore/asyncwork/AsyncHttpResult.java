package com.dh.appcore.asyncwork;

/**
 * Filled in on the pool thread and handed to AsyncHttpHandler as Message.obj.
 */
public class AsyncHttpResult {
	private Object sourceObject;
	// Kept as given (a boxed Integer for http tasks), callbacks cast it back.
	private Object taskId;
	private AsyncHttpUICallBack asyncHttpUICallBack;
	private int resultCode;
	private Object result;
	private int errorCode;
	private String errorMessage;
	private Object failedObject;

	public AsyncHttpResult(Object sourceObject, Object taskId, AsyncHttpUICallBack asyncHttpUICallBack) {
		this.sourceObject = sourceObject;
		this.taskId = taskId;
		this.asyncHttpUICallBack = asyncHttpUICallBack;
	}

	public Object getTaskId() {
		return taskId;
	}

	public AsyncHttpUICallBack getAsyncHttpUICallBack() {
		return asyncHttpUICallBack;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getFailedObject() {
		return failedObject;
	}
}
