/*
 * Sends a new receiver name and phone through the customers.changeReceiverInfo call. On success it
 * replaces the app's current user with the parsed reply and saves it.
 */
package com.norraria.ordergoods.apps.address;

import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.apps.user.LLUser;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 描述: 收货人信息修改action
 */
public class EditAddressAction extends LLHttpAction {
    public EditAddressAction(String person, String phoneNumber) {
        super("customers.changeReceiverInfo");
        // A failure while filling params is only printed; the action is still built and can be
        // sent.
        try {
            params.put(HttpKeyConstant.RECEIVER_NAME, person);
            params.put(HttpKeyConstant.RECEIVER_PHONE, phoneNumber);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object result = super.asyncHttpDo();
        if (result != null) {
            if (result instanceof LLResponse) {
                LLResponse response = (LLResponse) result;
                int code = response.getCode();
                String data = response.getData();
                if (code == 0) {
                    // With code 0 and a JSON object reply, the parsed user becomes currentUser,
                    // setUserParams runs before save, and the result becomes a confirmation string
                    // for the caller to show. Any other reply is returned as is.
                    if (StringUtil.isJsonObject(data)) {
                        OrderGoodsApplication.instance.currentUser = LLUser.parseUser(data);
                        OrderGoodsApplication.instance.setUserParams();
                        OrderGoodsApplication.instance.currentUser.save();
                        result = "已修改收货信息";
                    }
                }
            }
        }
        return result;
    }
}
