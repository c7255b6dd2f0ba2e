/*
 * Sends the store's base information to the customers.saveCustomerInfo call and, on success,
 * replaces the application's current user with the user the server returns. The constructor fills
 * params before any request is made, and asyncHttpDo runs the request through the parent class and
 * then rewrites its result.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 编辑基础信息
 * 
 */
public class BaseInfoAction extends LLHttpAction{
	
	public BaseInfoAction(String storeName, String storeAddress,
				String storeAddressMore, String storeOwner, double lat,
				double lng, String provinceCode, String cityCode, String districtCode) {
		super("customers.saveCustomerInfo");
		// If filling params throws, the exception is only printed, and the action is still built
		// with whatever keys went in before the failure.
		try {
			params.put(HttpKeyConstant.STORE_NAME, storeName);
			params.put(HttpKeyConstant.ADDRESS, storeAddress);
			params.put(HttpKeyConstant.DETAIL_ADDRESS, storeAddressMore);
			params.put(HttpKeyConstant.STORE_KEEPER, storeOwner);
			
			params.put(HttpKeyConstant.LAT, lat);
			params.put(HttpKeyConstant.LNG, lng);

			params.put(HttpKeyConstant.PROVINCE, provinceCode);
			params.put(HttpKeyConstant.CITY, cityCode);
			params.put(HttpKeyConstant.DISTRICT, districtCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (null != result && result instanceof LLResponse) {
			LLResponse response = (LLResponse) result;
			int code = response.getCode();
			String data = response.getData();
			// Only code 0 with a JSON object body counts as success. Any other reply is returned
			// unchanged, so the caller receives the LLResponse itself.
			if (0 == code && StringUtil.isJsonObject(data)) {
				OrderGoodsApplication.instance.currentUser = LLUser.parseUser(data);
				OrderGoodsApplication.instance.currentUser.save();
				OrderGoodsApplication.instance.setUserParams();
				// On success the result becomes a String, not an LLResponse, and the screen shows
				// it as a toast.
				result = "已提交信息，请耐心等待审核";
			}
		}
		return result;
	}
}
