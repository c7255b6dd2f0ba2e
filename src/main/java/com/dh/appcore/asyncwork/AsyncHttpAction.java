package com.dh.appcore.asyncwork;

/**
 * Both methods run on an http pool thread, never on the handler thread.
 */
public interface AsyncHttpAction {
	/**
	 * 在 asyncHttpDo 之前执行，返回非空时作为缓存结果回调
	 * 
	 * @return Object
	 */
	public Object asyncHttpCache();

	/**
	 * 返回值作为成功结果；返回 null 或 LLResponse 时按失败处理
	 * 
	 * @return Object
	 * @throws Exception 按失败处理
	 */
	public Object asyncHttpDo() throws Exception;
}
