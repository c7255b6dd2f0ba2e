/*
 * Counts down on a verification-code button or a text view, disabling it and showing the seconds
 * left, then re-enabling it with its idle label. onTick and onFinish post messages 1 and 2 to a
 * Handler that updates whichever view useButton selects, and onFaid ends the countdown early.
 */
package com.norraria.ordergoods.services;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

public class MyCountDownTimer extends CountDownTimer{
	private boolean useButton;
	private Button btn;
	private TextView tv;
	public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	public MyCountDownTimer(long millisInFuture, long countDownInterval,boolean useButton,Button btn,TextView tv) {
		super(millisInFuture, countDownInterval);
		this.btn=btn;
		this.useButton=useButton;
		this.tv=tv;
	}
	/**
	 * new Handler() binds to the looper of the thread constructing the timer, so build it on the
	 * UI thread; message 1 carries the seconds left in obj, message 2 restores the view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler ()
    {
        @Override
        public void handleMessage (Message msg)
        {
            switch (msg.what) {
                case 1:
                	if(useButton) {
                		if(btn.isEnabled()){
                			btn.setEnabled(false);
                		}
                		btn.setText(msg.obj.toString() +"秒再次获取");
                	}else {
                		if(tv.isEnabled()){
                			tv.setEnabled(false);
                		}
                		tv.setText("语音验证("+msg.obj.toString() +")秒");
                	}
                    break;
                case 2:
                	if(useButton) {
                		btn.setEnabled(true);
                		btn.setText("获取验证码");
                        cancel();//这行代码停止计时器
                	}else {
                		tv.setEnabled(true);
                		tv.setText("语音验证");
                        cancel();//这行代码停止计时器
                	}
                    break;
            }
        }
    };
	@Override
	public void onTick(long millisUntilFinished) {
		Message msg = new Message();
		// Integer division floors, so 59,400 ms left shows as 59.
		msg.obj = new Long(millisUntilFinished / 1000);
		msg.what = 1;
		mHandler.sendMessage(msg);
	}
	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(2);
	}
	
	/**
	 * Resets the view at once, for example when sending the code fails.
	 */
	public void onFaid(){
		cancel();// 失败可能先于第一次计时到达，先停掉计时器，否则随后的onTick又会把按钮置为倒计时
		mHandler.sendEmptyMessage(2);
	}
}
