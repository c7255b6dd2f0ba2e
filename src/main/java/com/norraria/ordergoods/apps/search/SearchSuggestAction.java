/*
 * Requests keyword suggestions for a store from the search.productSuggestion method and turns a
 * successful reply into a list of SearchSuggest objects.
 */
package com.norraria.ordergoods.apps.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

import java.util.ArrayList;

public class SearchSuggestAction extends LLHttpAction{

	public SearchSuggestAction(String storeId, String keyWord) {
		super("search.productSuggestion");
		try {
			params.put("keyword", keyWord);
			params.put(HttpKeyConstant.STORE_ID, storeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object asyncHttpDo() throws Exception {
		Object object = super.asyncHttpDo();
		if (object != null && object instanceof LLResponse) {
			LLResponse response = (LLResponse) object;
			int code = response.getCode();
			String data = response.getData();
			// Only code 0 is parsed. Any other reply is returned as the raw LLResponse, so callers
			// must check the result's type.
			if (code == 0) {
				Gson gson = new Gson();
				object = gson.fromJson(data, new TypeToken<ArrayList<SearchSuggest>>() {}.getType());
			}
		}
		return object;
	}
}
