/*
 * Builds the sales.getOrderStatus request for one order id. When the reply code is 0 and its data
 * is a JSON object, the data becomes an OrderStatus; otherwise the base result is returned, and
 * OrderListFragment then falls back to marking the order complete.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.OrderStatus;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 获取订单状态
 */
public class OrderStatusAction extends LLHttpAction {

	public OrderStatusAction(String orderId) {
		super("sales.getOrderStatus");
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
			int code=llResponse.getCode();
			String jsonString=llResponse.getData();
			if(code==0 && StringUtil.isJsonObject(jsonString)){
				Gson gson=new Gson();
				object=gson.fromJson(jsonString, OrderStatus.class);
			}
		}
		return object;
	}

}
