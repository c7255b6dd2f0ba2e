package com.norraria.ordergoods.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class LLScanleAnimationUtil {

	/**
	 * Scales the view around its centre from (fromX, fromY) to (toX, toY) over animationTime ms.
	 * No fill is kept, so the view returns to its normal size at the end.
	 */
	public static void showToNormal(View view, float fromX, float toX, float fromY, float toY,
			long animationTime) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(animationTime);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(scaleAnimation);
	}
}
