/*
 * Asks the server method "merchant.getAreaBrand" for the brand names of one store and category,
 * and turns a successful reply into a list of strings. The constructor puts the three query values
 * into the inherited params. asyncHttpDo runs the inherited request and then converts the reply's
 * data.
 */
package com.norraria.ordergoods.apps.brand;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

/**
 * 品牌筛选对象
 * <p>
 */
public class BrandAction extends LLHttpAction {

    public BrandAction(String storeId, String categoryId, String categoryLevel) {
        super("merchant.getAreaBrand");
        try {
            // If adding a value throws, the stack trace is printed and the action is still built
            // with whatever params were already set.
            params.put(HttpKeyConstant.STORE_ID, storeId);
            params.put(HttpKeyConstant.CATEGORY_ID, categoryId);
            params.put(HttpKeyConstant.CATEGORY_LEVEL, categoryLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object result = super.asyncHttpDo();
        if (result != null && result instanceof LLResponse) {
            LLResponse response = (LLResponse) result;
            int code = response.getCode();
            String data = response.getData();
            // Only a reply with code 0 and a JSON array in data becomes an ArrayList<String>. Any
            // other reply is returned as the raw LLResponse, so callers must check the result's
            // type.
            if(code == 0 && StringUtil.isJsonArray(data)){
            	Gson gson = new Gson();
    			result = gson.fromJson(data, new TypeToken<ArrayList<String>>(){}.getType());
            }
        }
        return result;
    }
}
