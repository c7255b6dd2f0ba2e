package com.norraria.ordergoods.widget;

import android.content.Context;
import android.widget.Toast;

import com.norraria.ordergoods.utils.StringUtil;

/**
 * Short toasts. Called on the main thread only.
 */
public class LLToast {

    /**
     * An empty message, such as a server error without text, shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (StringUtil.isNull(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
