/*
 * Calls "merchant.getAreaCategory" for one store id and turns a successful reply into a list of
 * LLCategory. The parent's result passes through unchanged unless it is an LLResponse with code 0
 * whose data string is a JSON array. Only then is it replaced by the parsed ArrayList, so callers
 * must check the returned type before casting.
 */
package com.norraria.ordergoods.apps.category;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

public class CategoryAction extends LLHttpAction{
    public CategoryAction(String storeId){
        super("merchant.getAreaCategory");
        try {
            params.put(HttpKeyConstant.STORE_ID, storeId);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object object = super.asyncHttpDo();
        if(object != null && object instanceof LLResponse){
            LLResponse response = (LLResponse) object;
            int code = response.getCode();
            final String data = response.getData();
            if(code == 0){
               //分类列表
                if (StringUtil.isJsonArray(data)) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which a
                    // plain ArrayList.class would lose, so Gson builds LLCategory objects instead
                    // of generic maps.
                    object = gson.fromJson(data,
                            new TypeToken<ArrayList<LLCategory>>() {
                            }.getType());
                }
            }
        }
        return object;
    }
}
