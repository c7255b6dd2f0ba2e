/*
 * Builds a "search.searchProduct" request carrying keyword, store, category, brand, sort, field,
 * page and time. After the base call, a response with code 0 whose data is a JSON object is turned
 * into an LLPageInfo that holds the parsed product list. The action's own params then move on to
 * the next page, so sending the same action again fetches the following page. Any other result is
 * returned unchanged.
 */
package com.norraria.ordergoods.apps.search;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.entity.LLPageInfo;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;
import com.norraria.ordergoods.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchProductAction extends LLHttpAction{

	public SearchProductAction(String storeId,String keyWord,int page,long time,
			String categoryId,String categoryLevel,String brand,
			String field,String sort){
		super("search.searchProduct");
		try {
			params.put("keyword", keyWord);
			params.put(HttpKeyConstant.STORE_ID, storeId);
			params.put(HttpKeyConstant.CATEGORY_ID,categoryId);
			params.put(HttpKeyConstant.CATEGORY_LEVEL,categoryLevel);
			params.put("brand", brand);
			// The "全部品牌" (all brands) label is sent as an empty brand, which overwrites the value
			// just put.
			if(StringUtil.equals("全部品牌", brand)){
				params.put("brand", "");
			}
			params.put("sort", sort);
			params.put("field", field);
			params.put(HttpKeyConstant.PAGE, page);
			params.put(HttpKeyConstant.TIME, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result=super.asyncHttpDo();
		// Null results and results that are not an LLResponse are passed through untouched.
		if(result==null||!(result instanceof LLResponse)){
			return result;
		}
		LLResponse llRsp=(LLResponse)result;
		int code=llRsp.getCode();
		String data=llRsp.getData();
		// A non-zero code or data that is not a JSON object leaves the LLResponse itself as the
		// result.
		if(code==0&&StringUtil.isJsonObject(data)){
			JSONObject json=new JSONObject(data);
			LLPageInfo pageInfo=LLPageInfo.parseNorrariaPageInfo(
					json.getJSONObject("pagination"));
			result=pageInfo;
			Gson gson=new Gson();
			Type type=new TypeToken<List<ProductBean>>(){}.getType();
			ArrayList<ProductBean> productList=gson.fromJson(
					json.getString("result"), type);
			pageInfo.setData(productList);
			// The next request asks for the page after the current one: if page 1 was returned,
			// page 2 is sent next.
			params.put(HttpKeyConstant.PAGE, pageInfo.getCurrentPage()+1);
			// The time is refreshed only after the first page, so later pages keep sending the
			// first page's time.
			if(pageInfo.getCurrentPage()<=1){
				params.put(HttpKeyConstant.TIME, llRsp.getTime());
			}
		}
		return result;
	}
}
