/*
 * Sends the items array as the sales.orderReview request. When the reply code is 0 and its data is
 * a JSON object, the data is parsed with Gson into an OrderReviewResult; any other reply is
 * returned as the base call produced it.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.OrderReviewResult;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import org.json.JSONArray;

public class OrderReviewAction extends LLHttpAction{

	public OrderReviewAction(JSONArray items) {
		super("sales.orderReview");
		try {
			// Errors from putting the parameter are printed and swallowed, so the action is still
			// built without it.
			params.put(HttpKeyConstant.ITEMS, items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object object=super.asyncHttpDo();
		if(object!=null && object instanceof LLResponse){
			LLResponse llResponse=(LLResponse)object;
			int code=llResponse.getCode();
			String jsonString=llResponse.getData();
			if(code==0 && StringUtil.isJsonObject(jsonString)){
				Gson gson=new Gson();
				object=gson.fromJson(jsonString, OrderReviewResult.class);
			}
		}
		return object;
	}

}
