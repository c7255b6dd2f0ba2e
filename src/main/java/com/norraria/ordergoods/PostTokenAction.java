/*
 * Registers the push device id by calling "customers.postDeviceToken" with a fixed typequeue of 1
 * and the id as token, returning the response unchanged.
 */
package com.norraria.ordergoods;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

public class PostTokenAction extends LLHttpAction{

	public PostTokenAction(String jPushId) {
		super("customers.postDeviceToken");
		try {
			params.put("typequeue", 1);
			params.put(HttpKeyConstant.TOKEN, jPushId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (result != null && result instanceof LLResponse) {
			LLResponse llresult = (LLResponse) result;
			llresult.getCode();
		}
		return result;
	}
	
	
}
