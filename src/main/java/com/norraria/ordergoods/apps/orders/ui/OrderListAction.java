/*
 * Requests the sales.orderCollection page of orders for one state and turns a successful reply
 * into an LLPageInfo whose data is the parsed LLOrder list. After each successful response it
 * moves its own page parameter forward, so running the same action again fetches the next page.
 * The time parameter is set from the server only on the first page, so every later page is asked
 * for with the same time.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.entity.LLPageInfo;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取订单列表
 */
public class OrderListAction extends LLHttpAction{

	public OrderListAction(String type, int page,long time){
		super("sales.orderCollection");
		try {
			params.put(HttpKeyConstant.STATE, type);
			params.put(HttpKeyConstant.PAGE, page);
			params.put(HttpKeyConstant.TIME, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets paging, for example setPage(1, 0) before a reload from the start.
	 */
	public void setPage(int page,long time){
		try {
			params.put(HttpKeyConstant.PAGE, page);
			params.put(HttpKeyConstant.TIME, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		// If the code is non-zero, or the data is not a JSON object, the raw LLResponse is
		// returned instead of an LLPageInfo.
		if(result != null && result instanceof LLResponse){
			LLResponse response = (LLResponse)result;
			int code = response.getCode();
			if(code == 0){
				if(StringUtil.isJsonObject(response.getData())){
					LLPageInfo pageInfo = new LLPageInfo(0,0);
					JSONObject jsonData = new JSONObject(response.getData());
					pageInfo = LLPageInfo.parseNorrariaPageInfo(jsonData.getJSONObject("pagination"));
					result = pageInfo;
					Gson gson = new Gson();
					Type listType = new TypeToken<List<LLOrder>>(){}.getType();
					ArrayList<LLOrder> orders = gson.fromJson(jsonData.getString("items"), listType);
					pageInfo.setData(orders);
					// Example: a reply for page 1 sets PAGE to 2 and TIME to the response time; a
					// reply for page 2 sets PAGE to 3 and keeps that time.
					params.put(HttpKeyConstant.PAGE, pageInfo.getCurrentPage()+1);
					if(pageInfo.getCurrentPage() <= 1) {
						params.put(HttpKeyConstant.TIME, response.getTime());
					}
				}
			}
		}
		
		return result;
	}

}
