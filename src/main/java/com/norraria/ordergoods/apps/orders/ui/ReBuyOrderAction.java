package com.norraria.ordergoods.apps.orders.ui;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

/**
 * 重新下单请求
 */
public class ReBuyOrderAction extends LLHttpAction {

    /**
     * A failure to add the order id is only logged, and the request is still built.
     */
    public ReBuyOrderAction(String orderId){
        super("sales.reOrder");
        try {
            params.put(HttpKeyConstant.ORDER_ID, orderId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object resultObject = super.asyncHttpDo();
        // On code 0, the response is replaced by a fixed message string. Any other result is
        // returned unchanged.
        if (resultObject != null && resultObject instanceof LLResponse){

            LLResponse response = (LLResponse) resultObject;
            int code = response.getCode();
            if (code == 0){
                resultObject = "已加入购物车";
            }
        }

        return resultObject;
    }
}
