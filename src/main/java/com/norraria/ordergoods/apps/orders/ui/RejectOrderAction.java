package com.norraria.ordergoods.apps.orders.ui;

import com.google.gson.Gson;
import com.norraria.ordergoods.apps.orders.entity.OrderStatus;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

/**
 * 拒绝订单
 */
public class RejectOrderAction extends LLHttpAction {

    /**
     * A failure to add the order id is only logged, and the request is still built.
     */
    public RejectOrderAction(String orderId){
        super("sales.decline");
        try {
            params.put(HttpKeyConstant.ORDER_ID, orderId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object resultObject = super.asyncHttpDo();
        // Becomes an OrderStatus only when code is 0 and data is a JSON object. Otherwise the raw
        // result is returned, so callers must check its type.
        if (resultObject != null && resultObject instanceof LLResponse){
            LLResponse response = (LLResponse) resultObject;
            int code = response.getCode();
            String data = response.getData();
            if (code == 0 && StringUtil.isJsonObject(data)){
                resultObject = new Gson().fromJson(data, OrderStatus.class);
            }
        }

        return resultObject;
    }
}
