/*
 * Small static helpers: the version code from the package manager, the version name from
 * CommonParams, and sending http(s) links to the in-app web page through IntentUtil.
 */
package com.norraria.ordergoods.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.norraria.ordergoods.http.CommonParams;

public class LLUtils {

    /**
     * 当前版本号(versionCode)，取不到时为0
     */
    public static int getCurrentVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data; any exception, such as a missing package,
            // makes the result 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 当前版本名(versionName)，应用启动时已由CommonParams读取
     */
    public static String getCurrentVersionName(Context context) {
        // The context argument is not used; the value depends on CommonParams having read it
        // already.
        return CommonParams.getInstance().getApp_ver();
    }

    /**
     * 广告等的链接跳转：http(s)链接用应用内网页打开，空链接或其他链接不处理
     */
    public static void urlTo(Activity activity, String href) {
        if (StringUtil.isHttpUrl(href)) {
            IntentUtil.toWeb(activity, href);
        }
    }
}
