/*
 * Spins a view endlessly around its center at a constant speed.
 */
package com.norraria.ordergoods.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class LLRotateAnimationUtil {

	public static void rotate(View view, long animationTime) {

		// One full turn takes animationTime ms. Linear interpolation with RESTART keeps the speed
		// even across repeats. Because fill is off, the view shows unrotated again once its
		// animation is cleared.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(animationTime);
		rotateAnimation.setFillEnabled(false);
		rotateAnimation.setFillAfter(false);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setStartTime(0);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		
		view.startAnimation(rotateAnimation);
	}
}
