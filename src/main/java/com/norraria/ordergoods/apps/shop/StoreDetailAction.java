/*
 * Fetches one store's details from merchant.getStoreDetail and parses the reply data into a
 * StoreDetail.
 */
package com.norraria.ordergoods.apps.shop;

import com.google.gson.Gson;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class StoreDetailAction extends LLHttpAction{

	public StoreDetailAction(String storeId) {
		super("merchant.getStoreDetail");
		try {
			params.put(HttpKeyConstant.STORE_ID, storeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object object = super.asyncHttpDo();
		if (object != null && object instanceof LLResponse) {
			LLResponse response = (LLResponse) object;
			int code = response.getCode();
			String data = response.getData();
			if (code == 0) {
				// Parsing needs both code 0 and data that StringUtil accepts as a JSON object.
				// Otherwise the raw LLResponse is returned unchanged.
				if(StringUtil.isJsonObject(data)){
					Gson gson = new Gson();
					object = gson.fromJson(data,StoreDetail.class);
				}
			}
		}
		return object;
	}
}
