/*
 * Base for app activities. setContentView registers the activity in a static list so quitApps can
 * finish all of them. It also measures the screen once into statics and wires the title back
 * button and title text by layout id. The class hides the keyboard on touch-down and on back,
 * manages one loading dialog, and reports resume and pause to TCAgent. Registration and title
 * wiring happen only when setContentView(int) is called.
 */
package com.norraria.ordergoods;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.apps.user.LoginActivity;
import com.norraria.ordergoods.widget.LLDialog;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

	/**
	 * Entries are added in setContentView and removed in onDestroy. An activity that never calls
	 * setContentView(int) is never listed.
	 */
	public static ArrayList<BaseActivity> apps = new ArrayList<BaseActivity>();

	public static int screenWidth;
	public static int screenHeight;
	public static int TopMargin = 0;
	
	TextView titleText;
	View viewBack;
	
	public boolean isLLDestroyed;

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		if(!(this instanceof LoginActivity)){
			// LoginActivity is never listed, so quitApps does not finish it.
			apps.add(this);
		}

		// Zero means not yet measured. After the first activity, the width and height are not
		// updated again, even on rotation.
		if (screenWidth == 0) {
			TopMargin = DisplayUtil.dip2px(getApplicationContext(), 8);
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			screenHeight = outMetrics.heightPixels;
			// Called to fill the static statusBarHeight cache; its return value is unused here.
			getStateHeight();
		}
		
		LLInitView();
	}
	
	/**
	 * Either view may be missing from the layout. The field then stays null, and goneBackView or
	 * setLLTitle do nothing.
	 */
	private void LLInitView(){
		viewBack = findViewById(R.id.title_back);
		if (viewBack != null) {
			viewBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LLBack();
				}
			});
		}
		titleText =(TextView) findViewById(R.id.title_text);
	}
	
	
	public void goneBackView(){
		if (viewBack != null) {
			viewBack.setVisibility(View.GONE);
		}
	}
	
	public void setLLTitle(String str){
		if (titleText != null) {
			titleText.setText(str);
		}
	}



	/**
	 * The back key and the title back button both go through LLBack, so overriding LLBack changes
	 * both.
	 */
	public void onBackPressed() {
		LLBack();
	}

	/**
	 * 默认返回操作
	 */
	public void LLBack() {
		hideSoftInput();
		finish();
	}

	@Override
	protected void onDestroy() {
		apps.remove(this);
		isLLDestroyed = true;
		super.onDestroy();
	}

	/**
	 * 点击空白,隐藏键盘
	 */
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			hideSoftInput();
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Static, fetched once from the first activity that hides the keyboard, then reused by all.
	 */
	private static InputMethodManager manager;

	/** 隐藏键盘 */
	public void hideSoftInput() {
		if (manager == null) {
			manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		}
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void showDialog4LoadData() {
		showDialog4LoadData("正在加载");
	}

	/**
	 * Dismisses the previous dialog before replacing it, so only one loading dialog is tracked per
	 * activity.
	 */
	public void showDialog4LoadData(String msg) {
		if (dialog4LoadData != null) {
			dialog4LoadData.dismiss();
		}
		dialog4LoadData = LLDialog.showLoadingDialog(this, msg);
	}

	public void disDialog4LoadData() {
		if (dialog4LoadData != null && dialog4LoadData.isShowing()) {
			dialog4LoadData.dismiss();
		}
	}

	private static int statusBarHeight = 0;

	/**
	 * Reads the internal status_bar_height resource id by reflection. On any failure it logs and
	 * returns 0. The cache then stays 0, so the next call tries again.
	 */
	public int getStateHeight() {
		if (statusBarHeight != 0) {
			return statusBarHeight;
		}
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object dimens = c.newInstance();
			Field field = c.getField("status_bar_height");
			int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
			statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private Dialog dialog4LoadData;

	/**
	 * 退出所有activity
	 */
	public static void quitApps() {
		// Each listed activity is finished and leaves the list later in its own onDestroy.
		for (BaseActivity app : apps) {
			app.finish();
		}
	}
	
	/**
	 * Reports the page to TCAgent statistics, paired with onPause below.
	 */
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	};
	
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	};
}
