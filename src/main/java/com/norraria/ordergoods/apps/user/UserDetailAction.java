/*
 * Fetches customer details from "customers.customerDetail". When the reply code is 0 and the data
 * is a JSON object, it parses an LLUser and makes it the application's currentUser. It then saves
 * that user, calls setUserParams and returns the user. Otherwise it returns the raw result
 * unchanged and leaves currentUser as it was.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 获取用户信息
 * 
 */
public class UserDetailAction extends LLHttpAction {

	public UserDetailAction() {
		super("customers.customerDetail");
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (null == result) {
			return null;
		}

		if (result instanceof LLResponse) {
			LLResponse llResponse = (LLResponse) result;
			int code = llResponse.getCode();
			String data = llResponse.getData();
			if (code == 0 && StringUtil.isJsonObject(data)) {
				OrderGoodsApplication.instance.currentUser = LLUser
						.parseUser(data);
				OrderGoodsApplication.instance.currentUser.save();
				OrderGoodsApplication.instance.setUserParams();
				result = OrderGoodsApplication.instance.currentUser;
			}
		}
		return result;
	}
}
