/*
 * Asks the customers.changeBindingPhone call to bind a new phone number using the received code.
 * On code 0 with a JSON object body, it makes the returned user the application's current user and
 * saves it, and the result becomes a confirmation String. Any other reply comes back as the
 * original LLResponse.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class ChangePhoneNumAction extends LLHttpAction{
	public ChangePhoneNumAction(String phoneNum,String phoneSigNum) {
		super("customers.changeBindingPhone");
		try {
			params.put("phone",phoneNum);
			params.put("code", phoneSigNum);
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
			if (0 == code && StringUtil.isJsonObject(data)) {
				OrderGoodsApplication.instance.currentUser = LLUser.parseUser(data);
				// setUserParams runs here before save, which is the reverse of the order in
				// BaseInfoAction.
				OrderGoodsApplication.instance.setUserParams();
				OrderGoodsApplication.instance.currentUser.save();
				result = "已修改绑定手机号";
			}
		}
		return result;
	}
	
}
