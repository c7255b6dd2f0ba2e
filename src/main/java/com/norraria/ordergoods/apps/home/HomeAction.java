/*
 * Runs the shared home request under the "core.home" key, then turns a successful reply into a
 * HomeInfo. A code of 0 with a JSON-object body is parsed with Gson. Anything else is returned
 * unchanged.
 */
package com.norraria.ordergoods.apps.home;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.home.entity.HomeInfo;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 首页，网络请求
 * 
 */
public class HomeAction extends LLHttpAction {

	public HomeAction() {
		super("core.home");
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		// The base action performs the request; this method only reshapes its result.
		Object object = super.asyncHttpDo();
		if (object != null && object instanceof LLResponse) {
			LLResponse response = (LLResponse) object;
			int code = response.getCode();
			String data = response.getData();
			if (code == 0 && StringUtil.isJsonObject(data)) {
				Gson gson = new Gson();
				HomeInfo homeInfo = gson.fromJson(data, HomeInfo.class);
				if(homeInfo != null){
					return homeInfo;
				}
			}
		}
		// A non-zero code, a non-object body or a null parse falls through here, so callers must
		// check for HomeInfo themselves.
		return object;
	}
	
}
