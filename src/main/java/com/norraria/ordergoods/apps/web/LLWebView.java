/*
 * A WebView that keeps its normal touch handling but also passes each touch event to an optional
 * ObservableScrollView.ScrollTouchListener, so outside code can follow touches on the page. The
 * listener is set and read through a plain getter and setter, and it sees each event only after
 * the WebView has processed it.
 */
package com.norraria.ordergoods.apps.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.viewgroup.ObservableScrollView;

public class LLWebView extends WebView {

	private Context mContext;
	@SuppressWarnings("unused")
	private BaseActivity baseActivity;
	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public LLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LLWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LLWebView(Context context) {
		super(context);
		mContext = context;
	}

	private ObservableScrollView.ScrollTouchListener scrollTouchListener = null; // 外部监听本视图的touch事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The WebView handles the event first, and its result is what gets returned, so the
		// listener only observes and cannot consume or change the gesture.
		boolean touchEvent = super.onTouchEvent(ev);
		if (scrollTouchListener != null) {
			scrollTouchListener.onScrollTouchEvent(ev);
		}
		return touchEvent;
	}
	public ObservableScrollView.ScrollTouchListener getScrollTouchListener() {
		return scrollTouchListener;
	}
	public void setScrollTouchListener(ObservableScrollView.ScrollTouchListener scrollTouchListener) {
		this.scrollTouchListener = scrollTouchListener;
	}
}
