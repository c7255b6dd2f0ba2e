/*
 * Builds and shows two kinds of dialog on a given activity: a loading indicator with a spinning
 * image and a message, and an app-update prompt. Both use DialogStyle and an inflated layout, and
 * are returned so the caller can dismiss them later. The update prompt takes its title, version,
 * description, type and download URL from AppServiceVersion. Type "1" makes the prompt impossible
 * to dismiss by back or outside touch, and makes its close icon quit the apps. Its update button
 * hands the URL to DownLoadFileService.
 */
package com.norraria.ordergoods.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.LLRotateAnimationUtil;
import com.norraria.ordergoods.entity.AppServiceVersion;
import com.norraria.ordergoods.services.DownLoadFileService;
import com.norraria.ordergoods.utils.StringUtil;

public class LLDialog {

    /**
     * 显示加载数据框
     */
    public static Dialog showLoadingDialog(final Activity context, String msg) {
        final Dialog loadingDialog = new Dialog(context, R.style.DialogStyle);
        View dialog_ll = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        loadingDialog.setContentView(dialog_ll);
        ImageView iv = (ImageView) dialog_ll.findViewById(R.id.dialog_loading_image);
        // Unlike a forced update prompt, the loading dialog can be dismissed by back or by
        // touching outside, so callers must cope with it vanishing early.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(true);
        TextView tv = (TextView) dialog_ll.findViewById(R.id.dialog_loading_text);
        iv.setImageResource(R.mipmap.loading);
        tv.setText(msg);
        loadingDialog.show();
        // The rotation is started only after show(), so the image is on screen while it spins.
        LLRotateAnimationUtil.rotate(iv, 800L);
        return loadingDialog;
    }

    public static Dialog showAppVersionDialog(final BaseActivity activity, final AppServiceVersion appServiceVersion) {
        final Dialog appVersionDialog = new Dialog(activity, R.style.DialogStyle);
        // For any other type the dialog keeps its default cancelable behaviour.
        if(StringUtil.equals("1", appServiceVersion.getType())) {// 为1时，才是强制更新
            appVersionDialog.setCancelable(false);
            appVersionDialog.setCanceledOnTouchOutside(false);
        }

        View forceDialogView = LayoutInflater.from(activity).inflate(
                R.layout.update_app, null);
        appVersionDialog.setContentView(forceDialogView);
        ImageView close = (ImageView) forceDialogView.findViewById(R.id.update_app_close); // 关闭按钮
        TextView titleText = (TextView) forceDialogView.findViewById(R.id.update_app_title); // 标题内容
        TextView content = (TextView) forceDialogView.findViewById(R.id.update_app_content); // 显示内容
        Button btn = (Button) forceDialogView.findViewById(R.id.update_app_btn); // 更新按钮

        String title = appServiceVersion.getTitle();
        // When StringUtil.isNull reports the title missing, a fallback is built from the version,
        // e.g. version 2.1 gives "发现新版本：2.1".
        if(StringUtil.isNull(title)) {
            title = "发现新版本：" + appServiceVersion.getVersion();
        }
        titleText.setText(title);
        content.setText(appServiceVersion.getDescription());

        // 关闭事件
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled first. Only a forced update then also ends the apps, so
                // a skipped forced update cannot be used.
                appVersionDialog.cancel();
                if(StringUtil.equals("1", appServiceVersion.getType())) { // 为1时，强制更新
                    BaseActivity.quitApps(); // 退出App
                }
            }
        });

        // 按钮事件
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消对话框显示
                appVersionDialog.cancel();
                // 启动服务进行下载安装
                Intent loadApkService = new Intent(activity, DownLoadFileService.class);
                loadApkService.putExtra(DownLoadFileService.ApkUrl, appServiceVersion.getUrl()); // 下载路径
                // The service does the download after the dialog is gone. The apps keep running
                // here even for a forced update.
                activity.startService(loadApkService);

            }
        });

        // 本页面已销毁，则不再弹出此警告对话框
        if (!activity.isLLDestroyed) {
            appVersionDialog.show();
        }

        // The dialog is returned even when it was not shown.
        return appVersionDialog;
    }
}
