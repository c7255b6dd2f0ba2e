/*
 * Sends JSON bodies by blocking HTTP POST through one shared client and returns the response text.
 */
package com.dh.appcore.util;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OKHttpUtil {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	// One client for all pool threads; OkHttpClient calls may run concurrently.
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * 同步POST一个json，返回服务器返回的字符串；非2xx时抛出IOException
	 */
	public static String post(String url, String json) throws IOException {
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			// The body is closed before throwing so its connection is released; on success
			// string() reads the body and closes it.
			response.body().close();
			throw new IOException("http " + response.code() + " " + url);
		}
		return response.body().string();
	}
}
