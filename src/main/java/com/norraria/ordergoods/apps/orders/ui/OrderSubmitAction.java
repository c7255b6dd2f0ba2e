/*
 * Builds the sales.createOrders request from the item array, payment method, a text sent as the
 * comment, and a nested address object holding the consignee's name and phone. On a reply with
 * code 0 and JSON object data, the created order id string is returned; otherwise the base result
 * is returned.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class OrderSubmitAction extends LLHttpAction{

	public OrderSubmitAction(JSONArray items, String shipping_month,
							 int payment_method, String consignee_name, String consignee_mobile) {
		super("sales.createOrders");
		try {
			params.put(HttpKeyConstant.ITEMS, items);
			params.put("payment_method", payment_method);
			// The shipping_month argument is sent under the "comment" key.
			params.put("comment", shipping_month);
			JSONObject addressJsonObject=new JSONObject();
			addressJsonObject.put("name", consignee_name);
			addressJsonObject.put("phone", consignee_mobile);
			params.put(HttpKeyConstant.ADDRESS, addressJsonObject);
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
				JSONObject jsonObject=new JSONObject(jsonString);
				// getString throws a JSONException when the order id key is missing, and
				// asyncHttpDo passes it on to its caller.
				object=jsonObject.getString(HttpKeyConstant.ORDER_ID);
			}
		}
		return object;
	}

}
