/*
 * Sends a review.createReview request for one order's store, carrying the review text, ratings,
 * image URLs and likes. The constructor fills the inherited params; asyncHttpDo runs the base
 * request and turns a code-0 LLResponse into the fixed string "已评价". Any other result goes back to
 * the caller unchanged.
 */
package com.norraria.ordergoods.apps.orders.ui;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class OrderEvaluateAction extends LLHttpAction{

	public OrderEvaluateAction(String orderId,String storeId,
			String content,
			JSONObject ratings,JSONArray imgUrls,JSONArray like){
		super("review.createReview");
		try {
			params.put(HttpKeyConstant.ORDER_ID, orderId);
			params.put(HttpKeyConstant.STORE_ID, storeId);
			params.put("content", content);
			params.put(HttpKeyConstant.RATINGS, ratings);
			params.put(HttpKeyConstant.REVIEW_IMAGES, imgUrls);
			// The review type is always "store" and the product id is always empty, so each
			// request made here is a store review, not a product review.
			params.put(HttpKeyConstant.REVIEW_TYPE, "store");
			params.put(HttpKeyConstant.LIKE, like);
			params.put(HttpKeyConstant.PRODUCT_ID, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		// A non-zero code leaves the LLResponse as it is, so the caller can still read the error.
		if(result != null && result instanceof LLResponse){
			LLResponse response = (LLResponse)result;
			int code = response.getCode();
			if(code == 0){
				result = "已评价";
			}
		}
		
		return result;
	}

}
