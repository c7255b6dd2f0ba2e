/*
 * Slides views in and out with view-animation translations measured in multiples of the view's own
 * size, where 1 means its full width or height. show and hide take start and end offsets, and the
 * top and bottom helpers fill in fixed offsets. Both set the view VISIBLE before starting. The
 * translation is visual only, so the layout position never changes and hiding for good is left to
 * a listener, except in the two-argument hideToBottom.
 */
package com.norraria.ordergoods.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class LLTranslateAnimationUtil {

	/**
	 * 向顶部隐藏
	 * 
	 * @param view
	 * @param animationTime
	 * @param listener
	 * 
	 */
	public static void hideToTop(View view, long animationTime,
			Animation.AnimationListener listener) {
		// Moves from its place to one full height above it.
		hide(view, 0, 0, 0, -1, animationTime, listener);
	}

	/**
	 * 从顶部显示
	 * 
	 * @param view
	 * @param animationTime
	 * @param listener
	 * 
	 */
	public static void showFromTop(View view, long animationTime,
			Animation.AnimationListener listener) {
		// Starts one full height above its place and ends in place.
		show(view, 0, 0, -1, 0, animationTime, listener);
	}

	/**
	 * 
	 * 向底部隐藏
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void hideToBottom(final View view, long animationTime) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		translateAnimation.setDuration(animationTime);
		set.addAnimation(translateAnimation);
		view.startAnimation(set);
		
		// The listener is attached after startAnimation but still gets its callbacks, because the
		// animation only begins on a later draw.
		set.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                
                // GONE is needed because there is no fill after, so otherwise the view would snap
                // back into view at its original place.
                view.setVisibility(View.GONE);
            }
        });
	}
	
	
	   /**
     * 
     * 向底部隐藏
     * 
     * @param view
     * @param animationTime
     * 
     */

    public static void hideToBottom(View view, long animationTime,

    Animation.AnimationListener listener) {
        // The caller's listener decides what happens at the end; without one, the view reappears
        // in place.
        AnimationSet set = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(animationTime);
        set.addAnimation(translateAnimation);
        view.startAnimation(set);
        set.setAnimationListener(listener);
        
    }

	/**
	 * 
	 * 从底部显示
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void showFromBottom(View view, long animationTime) {
		// A null listener is passed through and simply means no callbacks.
		showFromBottom(view, animationTime, null);
	}

	/**
	 * 
	 * 从底部显示
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void showFromBottom(View view, long animationTime,
			Animation.AnimationListener animationListener) {
		// Here oY is 1.0, so the view starts one full height below its place.
		showFromBottom(view, 1.0f, animationTime, animationListener);
	}

	/**
	 * 
	 * 从底部显示
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void showFromBottom(View view, float oY,
			long animationTime, Animation.AnimationListener animationListener) {
		// oY is a fraction of the view's height; 0.5, for example, starts the view half its height
		// below its place.
		show(view, 0f, 0f, oY, 0, animationTime, animationListener);
	}

	/**
	 * 
	 * 平移显示
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void show(View view, float oX, float fX, float oY, float fY,
			long animationTime, Animation.AnimationListener animationListener) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, oX, Animation.RELATIVE_TO_SELF, fX,
				Animation.RELATIVE_TO_SELF, oY, Animation.RELATIVE_TO_SELF, fY);// 当前位置移动到指定位置
		translateAnimation.setDuration(animationTime);
		// 融合
		set.addAnimation(translateAnimation);
		// Setting the view VISIBLE first lets a GONE view slide in.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);
		// 监听动画执行
		set.setAnimationListener(animationListener);

	}

	/**
	 * 
	 * 平移隐藏
	 * 
	 * @param view
	 * @param animationTime
	 * 
	 */

	public static void hide(final View view, float oX, float fX, float oY,
			float fY, long animationTime, Animation.AnimationListener animationListener) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, oX, Animation.RELATIVE_TO_SELF, fX,
				Animation.RELATIVE_TO_SELF, oY, Animation.RELATIVE_TO_SELF, fY);// 当前位置移动到指定位置
		translateAnimation.setDuration(animationTime);
		// 融合
		set.addAnimation(translateAnimation);
		// hide also forces VISIBLE so the slide can be seen; callers such as FeedBackActivity set
		// GONE in onAnimationEnd.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(set);

		// 监听动画执行
		set.setAnimationListener(animationListener);

	}

}
