/*
 * Requests a store product's details under a named service, passing the store and product ids as
 * parameters, and turns a successful reply into a ProductDetailBean. asyncHttpDo wraps the
 * parent's call. A null result, one that is not an LLResponse, a nonzero code, or data that is not
 * a JSON object all pass back unchanged.
 */
package com.norraria.ordergoods.apps.product;

import com.google.gson.Gson;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

public class ProductDetailAction extends LLHttpAction {

    public ProductDetailAction(String storeId, String productId) {
        super("merchant.getStoreProductDetail");
        try {
            params.put(HttpKeyConstant.STORE_ID, storeId);
            params.put(HttpKeyConstant.PRODUCT_ID, productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object asyncHttpDo() throws Exception {
        Object object = super.asyncHttpDo();
        if (object == null || !(object instanceof LLResponse)) return object;
        LLResponse response = (LLResponse) object;
        int code = response.getCode();
        // Only code 0 with JSON object data is parsed with Gson.
        if (code == 0 && StringUtil.isJsonObject(response.getData())) {
            Gson gson = new Gson();
            object = gson.fromJson(response.getData(), ProductDetailBean.class);
        }
        return object;
    }
}
