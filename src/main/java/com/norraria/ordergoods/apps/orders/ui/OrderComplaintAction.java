/*
 * Sends a complaint through "customers.customerComplaint" with the store id, order number, type,
 * content and contact details. A successful reply is replaced by a fixed confirmation string.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

public class OrderComplaintAction extends LLHttpAction {

	public OrderComplaintAction(String storeId, String orderNo, Object type,String content, String contactName,String contactPhone) {
		super("customers.customerComplaint");
		// All six puts share one try block, so an exception prints its trace and skips the
		// remaining parameters. The request is still sent.
		try {
			params.put(HttpKeyConstant.STORE_ID, storeId);
			params.put(HttpKeyConstant.ORDER_NO, orderNo);
			params.put("type", type);
			params.put("content", content);
			params.put("contact_name", contactName);
			params.put("contact_phone", contactPhone);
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
			// Code 0 turns the result into the confirmation string. Any other reply is returned as
			// the raw LLResponse.
			if(errorCode == 0) {
				object = "已投诉成功";
			}
		}
		return object;
	}

}
