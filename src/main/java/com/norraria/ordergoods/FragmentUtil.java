/*
 * Wraps single add, remove, show and hide fragment transactions for a BaseActivity. Each method
 * returns early when the activity or fragment is null, or when the activity's isLLDestroyed flag
 * is set. Commits use commitAllowingStateLoss, so they do not throw after the activity state has
 * been saved, but such a change can be lost if the activity is later restored.
 */
package com.norraria.ordergoods;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtil {

	/**
	 * 添加一个Fragment
	 * @param fragmentActivity
	 * @param containerViewId
	 * @param fragment
	 */
	public static void addFragment(BaseActivity fragmentActivity, final int containerViewId, Fragment fragment) {
		if (fragmentActivity == null || fragment == null) {
			return;
		}
		// isLLDestroyed is set in BaseActivity.onDestroy and blocks transactions on a dead
		// activity.
		if (fragmentActivity.isLLDestroyed) {
			return;
		}
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		if (fragmentManager == null|| fragment == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// containerViewId must name a view in the activity's layout, which receives the fragment's
		// view.
		fragmentTransaction.add(containerViewId, fragment);
		// The commit is scheduled rather than run at once, so the fragment is not attached yet
		// when this returns.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 移除一个Fragment
	 * @param fragmentActivity
	 * @param fragment
	 */
	public static void removeFragment(BaseActivity fragmentActivity, Fragment fragment) {
		if (fragmentActivity == null || fragment == null) {
			return;
		}
		if (fragmentActivity.isLLDestroyed) {
			return;
		}
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 显示某个Fragment
	 * @param fragmentActivity
	 * @param show
	 */
	public static void showFragment(BaseActivity fragmentActivity, Fragment show){
		if (fragmentActivity == null || show == null) {
			return;
		}
		if (fragmentActivity.isLLDestroyed) {
			return;
		}
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		if (fragmentManager == null|| show == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// show and hide only change the visibility of a fragment that is already added; its view
		// and state are kept.
		fragmentTransaction.show(show);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏某个Fragment
	 * @param fragmentActivity
	 * @param hide
	 */
	public static void hideFragment(BaseActivity fragmentActivity, Fragment hide) {
		if (fragmentActivity == null || hide == null) {
			return;
		}
		if (fragmentActivity.isLLDestroyed) {
			return;
		}
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		if (fragmentManager == null|| hide == null) {
			return;
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(hide);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
}
