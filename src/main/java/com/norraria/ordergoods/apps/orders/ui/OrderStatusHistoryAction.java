/*
 * Builds the sales.orderStatusHistory request for one order id. When the reply code is 0 and its
 * data is a JSON object, Gson parses it into an OrderStatusHistoryResult; otherwise the base
 * result is returned unchanged, and OrderStateFragment ignores it.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.OrderStatusHistoryResult;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class OrderStatusHistoryAction extends LLHttpAction{

	public OrderStatusHistoryAction(String orderId) {
		super("sales.orderStatusHistory");
		try {
			params.put(HttpKeyConstant.ORDER_ID, orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object object=super.asyncHttpDo();
		if(object!=null && object instanceof LLResponse){
			LLResponse llResponse=(LLResponse)object;
			String jsonString=llResponse.getData();
			int code=llResponse.getCode();
			if(code==0 && StringUtil.isJsonObject(jsonString)){
				Gson gson = new Gson();
				object = gson.fromJson(jsonString, OrderStatusHistoryResult.class);
			}
		}
		return object;
	}

}
