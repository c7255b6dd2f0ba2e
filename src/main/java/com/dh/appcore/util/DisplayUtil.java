/*
 * Converts density-independent pixel sizes to physical pixels using the display density of the
 * context.
 */
package com.dh.appcore.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp转px，四舍五入，如密度3时45dp = 135px
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
