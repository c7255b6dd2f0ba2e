/*
 * Converts request JSON into Base64 text and response Base64 text back into JSON, both as UTF-8.
 */
package com.norraria.c;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求与返回数据的编码：请求json的UTF-8字节做Base64，返回的data做Base64解码。
 * 无状态，可在多个线程里同时调用。
 */
public class NorrariaCUtil {

    /**
     * 请求json {"cmd","params","ver"} 编码后作为请求体的data
     */
    public static String getPostData(Context context, String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 返回的data解码成json字符串
     */
    public static String getResponseData(Context context, String data) {
        // DEFAULT decoding accepts line breaks in the incoming text, while the encoder above emits
        // none.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
