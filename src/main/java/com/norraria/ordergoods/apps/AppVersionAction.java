/*
 * Requests the latest app version through "contacts.getAppVersion", optionally after a delay. A
 * successful response that carries version data is turned into an AppServiceVersion.
 */
package com.norraria.ordergoods.apps;

import com.norraria.ordergoods.entity.AppServiceVersion;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

/**
 * 获取版本信息
 * 
 * 
 */
public class AppVersionAction extends LLHttpAction {
	/**
	 * Milliseconds to wait before sending; 0 or less means no wait.
	 */
	private long delayTime = 0; // 延时

	public AppVersionAction(int verCode, String version, long delayTime) {
		super("contacts.getAppVersion");
		this.delayTime = delayTime;
		try {
			params.put(HttpKeyConstant.PLATFORM, 1);
			params.put(HttpKeyConstant.CHANNEL, 3);
			params.put("code", verCode);
			params.put(HttpKeyConstant.VERSION, version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {

		if (delayTime > 0) {
			// This blocks the thread running asyncHttpDo for delayTime ms.
			Thread.sleep(delayTime);
		}

		Object result = super.asyncHttpDo();
		if (result != null && result instanceof LLResponse) {
			LLResponse llResponse = (LLResponse) result;
			int code = llResponse.getCode();
			// Code 0 is success. If the parsed version reports isNull, the response itself is
			// returned with its message replaced by a "already the latest version" text. Any other
			// result passes through unchanged.
			if (code == 0) {
				AppServiceVersion appServiceVersion = new AppServiceVersion(llResponse.getData());
				if (!appServiceVersion.isNull()) {
					return appServiceVersion;
				}
				llResponse.setMsg("当前已经是最新版本");
			}
		}
		return result;
	}

}
