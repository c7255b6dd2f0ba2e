/*
 * A base receiver that subclasses extend: they override customAction for their own intents and
 * noNetworkAction or hadNetworkAction for connectivity changes, whose defaults only log.
 */
package com.norraria.ordergoods.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dh.appcore.util.DebugUtil;
import com.dh.appcore.util.NetWorkStateUtil;

public class NorrariaBaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}

		// customAction runs for every intent before the connectivity check, so it also sees
		// connectivity broadcasts.
		customAction(context, intent);
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {// 网络状态发生变化
			if (!NetWorkStateUtil.hasNetWorkConection(context)) {// 如果网络不能用了
				noNetworkAction();
			}else {
				hadNetworkAction();
			}
		}
	}

	public void customAction(Context context, Intent intent) {

	}

	public void noNetworkAction() {
		DebugUtil.log("network","noNetworkAction");
	}

	public void hadNetworkAction() {
		DebugUtil.log("network","hadNetworkAction");
	}
}
