/*
 * Sends "core.uploader" with the file suffix, source, type and name. On code 0, it returns the
 * relative_path string from the response data instead of the LLResponse. Callers therefore get a
 * String on success and the LLResponse otherwise.
 */
package com.norraria.ordergoods;

import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.http.LLResponse;

import org.json.JSONObject;

public class ImageUploadAction extends LLHttpAction{

	public ImageUploadAction(String suffix, String source, String type, String file_name) {
		super("core.uploader");
		try {
			params.put(HttpKeyConstant.SUFFIX, suffix);
			params.put(HttpKeyConstant.SOURCE, source);
			params.put(HttpKeyConstant.TYPE, type);
			params.put(HttpKeyConstant.FILE_NAME, file_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object asyncHttpDo() throws Exception {
		Object result = super.asyncHttpDo();
		if (result != null && result instanceof LLResponse) {
			LLResponse llresult = (LLResponse) result;
			int code = llresult.getCode();
			if (code == 0) {
				// If the data is not JSON or lacks relative_path, the JSONException propagates out
				// of asyncHttpDo.
				JSONObject jsonObject = new JSONObject(llresult.getData());
				String url = jsonObject.getString("relative_path"); 
				result = url;
			}
		}
		return result;
	}
	
	
}
