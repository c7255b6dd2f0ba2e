/*
 * Flies a product image from a start view to a fixed spot near the bottom-right of the screen
 * along a cubic Bezier path, shrinking it on the way. The constructor reads the start view's
 * window position and size and computes the target point. startAnimation creates a full-window
 * transparent overlay on the decor view once, adds a fresh image view at the start position, and
 * calls show. show runs an AnimatorSet that moves the image through setButtonLoc as translations
 * from that start position. When the set ends, the overlay is emptied and hidden. startView must
 * already be laid out, because its location, width and height are all read here.
 */
package com.norraria.ordergoods.animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.dh.appcore.bitmap.BitmapUtil;
import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.widget.BoundImageView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class BezierCurveAnimation {
	private Activity mAct;
	private String url;
	private View startView;
	private View endView;

	private BoundImageView imgView;
	private int[] start_location;
	private int[] end_location;
	private ViewGroup anim_mask_layout;
	private float scanle = 0.2f;

	private AnimatorProxy mImageProxy;

	/**
	 * @param url 商品图片
	 * @param startView 起始位置
	 * @param endView 结束位置
	 * 
	 */
	public BezierCurveAnimation(Activity act, String url, View startView, View endView) {
		this.mAct = act;
		this.url = url;
		this.startView = startView;
		this.endView = endView;

		start_location = new int[2];
		startView.getLocationInWindow(start_location);
		// The final scale makes the shrunk image about 18dp tall (0.2 × 90dp), whatever the start
		// view's height. For example, at density 3, 90dp is 270px, and a 180px-tall start view
		// gives 0.2 × 270 / 180 = 0.3. A zero height, as on a view not yet laid out, breaks this
		// ratio.
		scanle = scanle * DisplayUtil.dip2px(act, 90) / startView.getHeight();

		end_location = new int[2];
		endView.getLocationInWindow(end_location);

		// The target x is the screen width minus a 10dp margin, minus half of 45dp, minus half the
		// start view's width, so the image's center ends near a 45dp-wide spot at the right edge.
		// For example, at density 2 with width 1080 and a 200px start view: 1080 − 20 − 45 − 100 =
		// 915.
		end_location[0] = (int) (BaseActivity.screenWidth - DisplayUtil.dip2px(mAct, 10) - DisplayUtil.dip2px(mAct, 45) / 2 - startView
				.getWidth() * 0.5);
		end_location[1] = (int) (BaseActivity.screenHeight - DisplayUtil.dip2px(mAct, 55) - startView.getHeight() * 0.5);

		// If the computed x is 0 or off the right edge, it falls back to 55dp in from the right
		// edge.
		if (end_location[0] == 0 || end_location[0] >= BaseActivity.screenWidth) {
			end_location[0] = BaseActivity.screenWidth - DisplayUtil.dip2px(mAct, 55);
		}
		// A y below 70px is replaced with 55dp above the bottom edge.
		if (end_location[1] < 70) {
			end_location[1] = BaseActivity.screenHeight - DisplayUtil.dip2px(mAct, 55);
		}

	}

	/**
	 * The overlay is created once per instance and then reused; it is shown again here, since the
	 * end of a run hides it. The image is added INVISIBLE and only shown in onAnimationStart, so it
	 * does not flash at its resting place first.
	 */
	public void startAnimation() {
		if (anim_mask_layout == null) {
			anim_mask_layout = createAnimLayout(mAct);
		}
		anim_mask_layout.setVisibility(View.VISIBLE);
		imgView = new BoundImageView(mAct);

		BitmapUtil.setImageBitmap(imgView, url);

		imgView.setVisibility(View.INVISIBLE);

		anim_mask_layout.addView(imgView);

		// The image is placed at the start view's window coordinates through layout margins, so
		// all later movement is a translation relative to that point.
		addViewToAnimLayout(anim_mask_layout, imgView, start_location);

		show();
	}

	/**
	 * The path starts at the origin and uses control points (0,0) and (dx,0) before ending at
	 * (dx,dy), so the image first drifts sideways and then bends down to the target. For example,
	 * start (100,200) and end (915,1500) give dx=815 and dy=1300.
	 */
	public void show() {
		mImageProxy = AnimatorProxy.wrap(imgView);
		AnimatorPath path = new AnimatorPath();

		path.moveTo(0, 0);
		path.curveTo(0, 0, end_location[0] - start_location[0], 0, end_location[0] - start_location[0],
				end_location[1] - start_location[1]);

		AnimatorSet anim = new AnimatorSet();

		anim.playTogether(
				ObjectAnimator.ofObject(this, "buttonLoc", new PathEvaluator(), path.getPoints().toArray()),
				ObjectAnimator.ofFloat(imgView, "scaleY", 1f, scanle),
				ObjectAnimator.ofFloat(imgView, "scaleX", 1f, scanle));

		anim.setDuration(500);
		anim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				imgView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing all views drops this run's image, and the next startAnimation creates a
				// new one.
				anim_mask_layout.removeAllViews();
				anim_mask_layout.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim.start();

	}

	/**
	 * mImageProxy is assigned in show before the animator starts, so every call here finds the
	 * wrapped image.
	 */
	public void setButtonLoc(PathPoint newLoc) {
		mImageProxy.setTranslationX(newLoc.mX);
		mImageProxy.setTranslationY(newLoc.mY);
	}

	private ViewGroup createAnimLayout(Activity act) {
		ViewGroup rootView = (ViewGroup) act.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(act);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE / 2);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 设置小球在动画层中的大小和起始位置
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 */
	private void addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		// The image is 2px smaller than the start view in each dimension.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(startView.getWidth() - 2, startView.getHeight() - 2);
		lp.leftMargin = start_location[0];
		lp.topMargin = start_location[1];
		view.setLayoutParams(lp);
	}

	/**
	 * Scales a view up to 1.2x about its center over 50 ms, making it visible first.
	 */
	private void showToNormal(View view) {
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(50);
		animationSet.addAnimation(scaleAnimation);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animationSet);
	}
}
