/*
 * Asks "customers.sms" to send a verification code to a phone. The type gives the purpose: 1 for
 * register, 2 for a forgotten password, 7 for a phone change. When the reply code is 0, the result
 * becomes a ready message for display; any other result is returned as it came.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

public class SMSVerificationCodeAction extends LLHttpAction {

	public static final int REGISTER = 1;
	public static final int FORGET_PASSWORD = 2;
	public static final int CHANGE_PHONE = 7;

	public SMSVerificationCodeAction(String phone, int type) {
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
		if (null == result) {
			return null;
		}

		if (result instanceof LLResponse) {
			LLResponse llResponse = (LLResponse) result;
			int code = llResponse.getCode();
			if (code == 0) {
				result = "验证码已发送，请注意查收短信";
			}
		}
		return result;
	}

}
