/*
 * Calls "core.config" with the current config version. When the response code is 0 and the data is
 * a JSON object, the data is applied and stored through AppConfig.parseAppConfig. The response
 * itself is returned unchanged.
 */
package com.norraria.ordergoods;

import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class AppConfigAction extends LLHttpAction{

	public AppConfigAction(String ver) {
		super("core.config");
		try {
			params.put("ver", ver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (result != null && result instanceof LLResponse) {
			LLResponse llresult = (LLResponse) result;
			int code = llresult.getCode();
			String data = llresult.getData();
			if (code == 0 && StringUtil.isJsonObject(data)){
				AppConfig.parseAppConfig(data,false);
			}
		}
		return result;
	}
	
	
}
