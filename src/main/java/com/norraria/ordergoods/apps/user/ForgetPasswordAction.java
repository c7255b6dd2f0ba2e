/*
 * Resets the password through the customers.forget call, sending the phone, the new password and
 * the code. On code 0 with a JSON object reply, it makes the returned user current and saves it
 * together with the new password. The password is kept in a field because the constructor only
 * builds params, while asyncHttpDo needs the password again after the request.
 */
package com.norraria.ordergoods.apps.user;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class ForgetPasswordAction extends LLHttpAction{
	private String phone;
	private String password;
	public ForgetPasswordAction(String phone,String password,String phoneSigNum) {
		super("customers.forget");
		this.phone=phone;
		this.password=password;
		try {
			params.put("phone",this.phone);
			params.put("password", this.password);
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
				OrderGoodsApplication.instance.setUserParams();
				// Unlike the other user actions, save here receives the password that was given to
				// the constructor.
				OrderGoodsApplication.instance.currentUser.save(password);
				result="已设置新密码";
			}
		}
		return result;
	}
	

}
