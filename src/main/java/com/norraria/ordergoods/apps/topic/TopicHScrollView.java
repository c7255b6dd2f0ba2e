package com.norraria.ordergoods.apps.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that moves to a target offset in fixed pixel steps, one step per handler
 * message.
 */
public class TopicHScrollView extends HorizontalScrollView {
	
	private int marginTime = 8;
	private int screenWidth;
	private int scrollDistance = 6;//每次滑动像素
	private int step = 1;
	
	public TopicHScrollView(Context context) {
		super(context);
		initScreenWidth(context);
	}
	
	public TopicHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenWidth(context);
	}
	
	public TopicHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenWidth(context);
	}
	
	/**
	 * The context must be an Activity, or the cast fails. The step is 0.8% of screen width: a 1080
	 * px wide screen gives 1080 * 8 / 1000 = 8 px every 8 ms.
	 */
	private void initScreenWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		scrollDistance = screenWidth * marginTime / 1000;
	}

	private final int messageId = -100000;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(messageId == msg.what){
				myScrollTo();
			}
		}
	};
	private int startScrollX = 0; 
	private int endScrollX = 0;
	/**
	 * A touch drops the queued tick and resets the target to the current offset, so a running
	 * animation stops and leaves the view to the drag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handler.removeMessages(messageId);
		endScrollX = getScrollX();
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Moves one step toward the target, or snaps to the target if the next step would pass it. A
	 * new tick is queued only while the target is still ahead and the step moved the view, so a
	 * target past the scroll range stops at the edge.
	 */
	private void myScrollTo(){
		int currentScrollX = getScrollX();
		if(currentScrollX != endScrollX){
			if(step == -1 && currentScrollX - scrollDistance < endScrollX){
				scrollTo(endScrollX,0);
			}else if(step == 1 && currentScrollX + scrollDistance > endScrollX){
				scrollTo(endScrollX,0);
			}else{
				scrollBy(step * scrollDistance,0);
				if(getScrollX() != currentScrollX){
					handler.sendEmptyMessageDelayed(messageId, marginTime);
				}
			}
		}
	}
	int touchX = 0;
	int lastTouchX = 0;
	int downX = 0;
	int lastStep = 1;
	/**
	 * The direction comes from comparing the target with the current offset. A target equal to the
	 * current offset does nothing.
	 */
	public void scrollAction(int endScrollX){
		this.endScrollX = endScrollX;
		startScrollX = getScrollX();
		if(endScrollX > startScrollX){
			step = 1;
		}else{
			step = -1;
		}
		
		myScrollTo();
	}
}
