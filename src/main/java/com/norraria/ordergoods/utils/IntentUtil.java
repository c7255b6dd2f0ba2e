/*
 * Static helpers that each build one Intent and start it with the given context: the dial screen,
 * the in-app web page or the package installer. They share no state.
 */
package com.norraria.ordergoods.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norraria.ordergoods.apps.web.WebActivity;

import java.io.File;

public class IntentUtil {

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * 在应用内的网页界面打开url
     */
    public static void toWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // The "URL" key must match the extra WebActivity reads in initView, or the page opens
        // blank.
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    /**
     * 安装apk；context可以是Service的ApplicationContext，所以要NEW_TASK
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Without NEW_TASK, starting an activity from a context that is not an activity throws an
        // exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
