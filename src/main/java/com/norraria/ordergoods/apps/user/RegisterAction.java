/*
 * Builds the "customers.create" registration request from user name, phone, password and
 * verification code.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class RegisterAction extends LLHttpAction {

	private String userName;
	private String phone;
	private String password;

	public RegisterAction(String userName, String phone, String password, String phoneSigNum) {
		super("customers.create");
		this.userName = userName;
		this.phone = phone;
		this.password = password;
		// An exception while filling params is only printed, so the request is still built with
		// the params put before it.
		try {
			params.put("username", this.userName);
			params.put("phone", this.phone);
			params.put("password", this.password);
			params.put("code", phoneSigNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success handling matches LoginAction: code 0 with a JSON object body makes the parsed user
	 * current, saves it with the password passed in, refreshes user params and returns the user;
	 * otherwise the raw response is returned.
	 */
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (null != result && result instanceof LLResponse) {
			LLResponse response = (LLResponse) result;
			int code = response.getCode();
			String data = response.getData();
			if (code == 0 && (StringUtil.isJsonObject(data))) {
				OrderGoodsApplication.instance.currentUser = LLUser.parseUser(data);
				OrderGoodsApplication.instance.currentUser.save(this.password);
				OrderGoodsApplication.instance.setUserParams();
				result = OrderGoodsApplication.instance.currentUser;
			}
		}
		return result;
	}
}
