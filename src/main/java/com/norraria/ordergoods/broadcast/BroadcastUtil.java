/*
 * Sends an extras-free broadcast carrying only the given action, through the application
 * instance's context.
 */
package com.norraria.ordergoods.broadcast;

import android.content.Intent;

import com.norraria.ordergoods.OrderGoodsApplication;

public class BroadcastUtil {

	public static void sendBroadCast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		OrderGoodsApplication.instance.sendBroadcast(intent);
	}
}
