/*
 * Confirms receipt of one order through the "sales.receiptConfirm" call. A successful reply is
 * turned into an OrderStatus. The superclass performs the request; this class only supplies the
 * order id and converts the response.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.OrderStatus;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class ConfirmOrderAction extends LLHttpAction {

	public ConfirmOrderAction(String orderId) {
		super("sales.receiptConfirm");
		// An exception while adding the id is printed and swallowed, so the action is still sent
		// without that parameter.
		try {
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
			String responseData = llResponse.getData();
			// Only code 0 with JSON-object data becomes an OrderStatus. Every other outcome
			// returns the LLResponse unchanged, so callers must check the result's type.
			if(errorCode == 0 && StringUtil.isJsonObject(responseData)) {
				Gson gson = new Gson();
				OrderStatus orderStatus = gson.fromJson(responseData, OrderStatus.class);
				object = orderStatus;
			}
		}
		return object;
	}

}
