/*
 * Implements press-back-twice-to-exit: a call within 3000 ms of the last recorded press finishes
 * the activity, otherwise the time is stored and a hint is shown.
 */
package com.norraria.ordergoods;

import android.app.Activity;

import com.norraria.ordergoods.widget.LLToast;

public class ActivityUtil {
	
	/**
	 * Static, so the press time is shared by every activity that calls this.
	 */
	private static long lastBackTime = 0;
	/**
	 * 两次点击应用退出
	 */
	public static void doubleClickExit(Activity activity){
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastBackTime < 3000) {
			activity.finish();
		}else {
			lastBackTime = nowTime;
			LLToast.showToast(activity, "再按一次退出");
		}

	}
}
