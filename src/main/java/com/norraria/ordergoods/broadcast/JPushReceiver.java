/*
 * Filters incoming broadcasts by action and passes the push registration id to the application
 * singleton.
 */
package com.norraria.ordergoods.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norraria.ordergoods.OrderGoodsApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送SDK的注册广播，保存注册id，MainActivity 再上传到服务器
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// OrderGoodsApplication.instance must already be set here; getStringExtra gives null
			// when the extra is absent, and that null is passed on as is.
			OrderGoodsApplication.instance.saveJPushId(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
		}
	}
}
