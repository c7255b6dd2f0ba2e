/*
 * Fetches the cities the app supports through the core.getAvailableCityList call and turns a
 * successful JSON array reply into a List of LLCity with Gson.
 */
package com.norraria.ordergoods.apps.address;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述:app支持的城市列表
 */
public class AvailableCityListAction extends LLHttpAction {
    public AvailableCityListAction() {
        super("core.getAvailableCityList");
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object result = super.asyncHttpDo();
        // The parsed list replaces the result only when the response code is 0 and the data is a
        // JSON array. Otherwise the LLResponse, or null, comes back unchanged, so callers must
        // check the type.
        if (result != null) {
            if (result instanceof LLResponse) {
                LLResponse response = (LLResponse) result;
                int code = response.getCode();
                String data = response.getData();
                if (code == 0) {
                    if (StringUtil.isJsonArray(data)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<LLCity>>() {
                        }.getType();
                        result = gson.fromJson(data, type);
                    }
                }
            }
        }
        return result;
    }
}
