/*
 * Requests a verification code delivered by voice call through "customers.sms", tagged with one of
 * the type constants, and on code 0 replaces the response with a fixed message telling the user to
 * watch for the call.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

public class PhoneVerificationCodeAction extends LLHttpAction {

	public static final int REGISTER = 11;
	public static final int FORGET_PASSWORD = 21;
	public static final int CHANGE_PHONE = 71;

	public PhoneVerificationCodeAction(String phone, int type) {
		super("customers.sms");
		try {
			params.put("phone", phone);
			params.put("type", type);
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
			if (code == 0) {
				result = "已申请语音验证，请您留意来电";
			}
		}
		return result;
	}

}
