/*
 * Sends a feedback entry through "contacts.feedback" with phone, username, type and content. On
 * code 0 it returns a fixed confirmation string in place of the response, and FeedBackActivity
 * shows that string as a toast.
 */
package com.norraria.ordergoods.apps;

import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

public class FeedBackAction extends LLHttpAction {

		
		public FeedBackAction(String phone, String userName, String type, String content) {
			super("contacts.feedback");
			try {
			    params.put("phone", phone);
				params.put("username", userName);
				params.put("type", type);
				params.put("content", content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public Object asyncHttpDo() throws Exception {
			Object result= super.asyncHttpDo();
			if (result != null && result instanceof LLResponse) {
				LLResponse llResponse=(LLResponse) result;
				int code=llResponse.getCode();
				if (code==0) {
					//返回提交反馈成功
					return "已提交反馈";
				}
			}
			// Non-zero codes and non-LLResponse results are returned unchanged.
			return result;
		}
	}
