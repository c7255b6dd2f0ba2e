/*
 * Sends the given product array as the "products" parameter of the "sales.updateItems" call. When
 * the reply is an LLResponse with code 0 the result becomes a fixed success message string; any
 * other result is returned unchanged.
 */
package com.norraria.ordergoods.apps.cart;

import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

import org.json.JSONArray;

public class CartUpdateAction extends LLHttpAction {
    public CartUpdateAction(JSONArray array){
        super("sales.updateItems");
        try {
            params.put("products",array);
        }catch (Exception e){

        }
    }
    @Override
    public Object asyncHttpDo() throws Exception {
        Object object = super.asyncHttpDo();
        if (null != object&& object instanceof LLResponse){
            LLResponse response = (LLResponse) object;
            int code = response.getCode();
            response.getData();
            if(code==0){
                object = "编辑购物车成功";
            }

        }
        return object;
    }
}
