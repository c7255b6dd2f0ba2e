/*
 * Lets the user bind a new phone number. They request a code by SMS or by call, type it in or have
 * SmsService fill it, and then confirm. Each request goes through AsyncHttpUtil with its own task
 * type. The shared callbacks branch on that type to reset the matching countdown, re-enable
 * confirm, or close the screen. SmsService is bound in onResume and unbound in onPause.
 */
package com.norraria.ordergoods.apps.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.services.MyCountDownTimer;
import com.norraria.ordergoods.services.SmsService;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

public class ChangePhoneNumActivity extends BaseActivity implements AsyncHttpUICallBack, View.OnClickListener{
	
	private EditText editText4Phone;
	private Button button4PhoneSig;
	private EditText editText4PhoneSigNum;
	private Button button4Confirm;
	
	private String phoneNum;
	private String phoneSigNum;
	
	private ChangePhoneNumAction changePhoneNumAction;
	/**
	 * Task types passed to asyncHttpRequest and read back as Integer in the callbacks; each
	 * request kind has its own value.
	 */
	public static final int REQUEST_SMS_SIG_NUM = 1;
	public static final int REQUEST_CHANGE_PHONE = 2;
	public static final int REQUEST_PHONE_SIG_NUM = 3;
	private SMSVerificationCodeAction smsVerificationCodeAction;
	private TextView callConfig;
	PhoneVerificationCodeAction phoneVerificationCodeAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_change_phone);
		initView();
		setLLTitle("修改手机号");
	}
	public void initView(){
		editText4Phone = (EditText)findViewById(R.id.change_phone_num);
		editText4PhoneSigNum = (EditText)findViewById(R.id.change_phone_signum);
		button4PhoneSig = (Button)findViewById(R.id.change_get_phone_signum);
		button4Confirm = (Button)findViewById(R.id.change_phone_confirm);
		button4PhoneSig.setOnClickListener(this);
		button4Confirm.setOnClickListener(this);
		callConfig=(TextView)findViewById(R.id.call_register);
		callConfig.setOnClickListener(this);
	}
	
	//获取验证码
	private void getPhoneSigNum(){
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if(!isPhone){
			LLToast.showToast(getApplicationContext(), R.string.tip_phone_format_error);
			return;
		}
		// The phone number is validated first, so a malformed number sends no request and starts
		// no countdown.
		smsVerificationCodeAction = new SMSVerificationCodeAction(phoneNum,SMSVerificationCodeAction.CHANGE_PHONE);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_SMS_SIG_NUM, smsVerificationCodeAction, this);
		// The countdown starts as soon as the request is queued, without waiting for the reply. If
		// that request fails, asyncHttpFailed calls onFaid on this timer.
		downTime = new MyCountDownTimer(60000L, 1000L, true,button4PhoneSig,null);
		downTime.start();
	}
	
	//确定
	private void changePhoneNumConfirm(){
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if(!isPhone){
			LLToast.showToast(getApplicationContext(), R.string.tip_phone_format_error);
			return;
		}
		phoneSigNum = editText4PhoneSigNum.getText().toString();
		if(StringUtil.isNull(phoneSigNum)){
			LLToast.showToast(getApplicationContext(), R.string.tip_input_sms_code);
			return;
		}
		// Disabled so confirm cannot be sent twice. A failure re-enables it, and a success closes
		// the screen.
		button4Confirm.setEnabled(false);
		changePhoneNumAction = new ChangePhoneNumAction(phoneNum,phoneSigNum);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_CHANGE_PHONE, changePhoneNumAction, this);
	}
	private void callConfirmation(){
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if(!isPhone){
			LLToast.showToast(getApplicationContext(), R.string.tip_phone_format_error);
			return;
		}
		phoneVerificationCodeAction=new PhoneVerificationCodeAction(phoneNum,PhoneVerificationCodeAction.CHANGE_PHONE);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_PHONE_SIG_NUM, phoneVerificationCodeAction, this);
		// The same 60-second countdown with one-second ticks, but it gets false and the callConfig
		// text view instead of true and the SMS button.
		downTime1=new MyCountDownTimer(60000L, 1000L,false,null,callConfig);
		downTime1.start();
	}
	
	MyCountDownTimer downTime;//验证码倒计时
	/**
	 * Countdown for the call-based code request, separate from downTime so each failure path
	 * resets only its own timer.
	 */
	MyCountDownTimer downTime1;
	@Override
	public void asyncHttpCache(Object taskType, Object result) {
		
	}
	@Override
	public void asyncHttpSuccess(Object taskType, int resultCode, Object result) {
		// Every task type shows the toast. Only REQUEST_CHANGE_PHONE then hides the keyboard and
		// finishes with RESULT_OK. REQUEST_PHONE_SIG_NUM has no case here and gets only the toast.
		if(null != result){
			LLToast.showToast(getApplicationContext(), result.toString());
			switch ((Integer)taskType) {
			case REQUEST_SMS_SIG_NUM:
				
				break;
			case REQUEST_CHANGE_PHONE:
				hideSoftInput();
				setResult(RESULT_OK);
				finish();
				break;
			}
			
		}
	}
	@Override
	public void asyncHttpFailed(Object taskType, int errorCode, String msg,
			Object object) {
		LLToast.showToast(getApplicationContext(), msg);
		// Each failure undoes what its own request started. A code request gives its matching
		// timer onFaid, and the confirm request re-enables the button.
		switch ((Integer)taskType) {
		case REQUEST_SMS_SIG_NUM:
			if(null!=downTime){
				downTime.onFaid();
			}
			break;
		case REQUEST_CHANGE_PHONE:
			button4Confirm.setEnabled(true);
			break;
		case REQUEST_PHONE_SIG_NUM:
			if(null!=downTime1){
				downTime1.onFaid();
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_get_phone_signum:
			getPhoneSigNum();
			break;
		case R.id.change_phone_confirm:
			changePhoneNumConfirm();
			break;
		case R.id.call_register:
			callConfirmation();
			break;
		}
	}
	
	private SmsService mService;
	/**
	 * Once connected, the service's SMS listener writes each received message body straight into
	 * the code field.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,IBinder service) {
			mService = ((SmsService.LocalBinder) service).getService();
			// 接口回调
			mService.setListener(new SmsService.SmsListener() {
				@Override
				public void getSms(String body) {
					editText4PhoneSigNum.setText(body);
				}
			});
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, SmsService.class);
		// The bind happens on every resume and the unbind on every pause, so each bindService call
		// is paired with one unbindService across the lifecycle.
		bindService(intent, mConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mConnection);
	}
}
