/*
 * Fetches one order's details through the "sales.orderDetail" call. A successful reply is turned
 * into an LLOrder. The superclass performs the request; this class only supplies the order id and
 * converts the response.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class OrderDetailAction extends LLHttpAction {

	public OrderDetailAction(String orderId) {
		super("sales.orderDetail");
		try {
			// An exception while adding the id is printed and swallowed, so the request still goes
			// out without it.
			params.put(HttpKeyConstant.ORDER_ID, orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object object = super.asyncHttpDo();
		if(object != null && object instanceof LLResponse) {
			LLResponse llResponse = (LLResponse)object;
			int errorCode = llResponse.getCode();
			String response = llResponse.getData();
			// Only code 0 with JSON-object data becomes an LLOrder. Other replies are returned as
			// the raw LLResponse, so callers must check the result's type.
			if(errorCode == 0 && StringUtil.isJsonObject(response)) {
				Gson gson = new Gson();
				LLOrder order = gson.fromJson(response, LLOrder.class);
				object = order;
			}
		}
		return object;
	}

}
