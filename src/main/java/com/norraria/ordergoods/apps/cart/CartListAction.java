/*
 * Fetches the cart from the server method "sales.cartItems" and turns a successful reply into a
 * list of CartStore objects.
 */
package com.norraria.ordergoods.apps.cart;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

public class CartListAction extends LLHttpAction {

    public CartListAction() {
        super("sales.cartItems");
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object result = super.asyncHttpDo();
        if (result != null && result instanceof LLResponse) {
            LLResponse response = (LLResponse) result;
            int code = response.getCode();
            String data = response.getData();
            // Only code 0 with a JSON array in data becomes an ArrayList<CartStore>. Otherwise the
            // raw LLResponse is returned, so callers must check the result's type.
            if(code == 0 && StringUtil.isJsonArray(data)){
            	Gson gson = new Gson();
    			result = gson.fromJson(data, new TypeToken<ArrayList<CartStore>>(){}.getType());
            }
        }
        return result;
    }

}
