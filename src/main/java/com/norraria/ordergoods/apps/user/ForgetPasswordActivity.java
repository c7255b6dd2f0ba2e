/*
 * Lets a user set a new password after proving control of a phone number, typed in forgot-password
 * mode or taken from the signed-in user in reset mode. A code is requested by SMS or by voice
 * call, each an async HTTP action tagged with a task id and paired with a countdown on the tapped
 * view, and an SMS service bound while the screen is resumed can fill the code field. The
 * callbacks route results by task id, finishing with RESULT_OK only after the reset succeeds.
 */
package com.norraria.ordergoods.apps.user;

import android.content.ComponentName;
import android.content.Context;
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
import com.dh.appcore.util.MD5Util;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.services.MyCountDownTimer;
import com.norraria.ordergoods.services.SmsService;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

public class ForgetPasswordActivity extends BaseActivity implements
		AsyncHttpUICallBack, View.OnClickListener {

	/**
	 * Task ids sent with each request and matched again, unboxed to Integer, in both callbacks, so
	 * they must stay distinct.
	 */
	public static final int REQUEST_SMS_SIG_NUM = 1;
	public static final int REQUEST_NEW_PASSWORD = 2;
	public static final int REQUEST_PHONE_SIG_NUM = 3;

	public static final String FROM_CODE = "FROM_CODE";
	public static final int RESET_PASSWORD = 1;

	private Button button4PhoneSig, button4Confirm;
	private EditText editText4Password;
	private EditText editText4Phone;
	private EditText editText4PhoneSigNum;

	// 电话
	private TextView text4Phone;

	private int fromCode; // 入口：传1时为重置密码

	private String phoneNum, phoneSigNum, password;
	private SMSVerificationCodeAction smsVerificationCodeAction;
	private ForgetPasswordAction forgetPasswordAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			this.fromCode = intent.getIntExtra(FROM_CODE, 0);
		}
		setContentView(R.layout.activity_forget);
		initView();
	}

	public void initView() {
		text4Phone = (TextView) findViewById(R.id.forget_phone_text);
		editText4Phone = (EditText) findViewById(R.id.forget_phone_num);
		// In reset mode the number is only displayed through StringUtil.hidePhone, but it is still
		// written into the hidden edit text because every request method reads the phone from
		// editText4Phone; this branch needs currentUser to be set.
		if (fromCode == RESET_PASSWORD) {
			editText4Phone.setVisibility(View.GONE);
			text4Phone.setVisibility(View.VISIBLE);
			editText4Phone.setText(OrderGoodsApplication.instance.currentUser
					.getPhone());
			text4Phone.setText(StringUtil.hidePhone(OrderGoodsApplication.instance.currentUser
					.getPhone()));
			setLLTitle("重置密码");
		} else {
			editText4Phone.setVisibility(View.VISIBLE);
			text4Phone.setVisibility(View.GONE);
			setLLTitle("忘记密码");
		}
		editText4PhoneSigNum = (EditText) findViewById(R.id.forget_phone_signum);
		editText4Password = (EditText) findViewById(R.id.forget_password);
		button4PhoneSig = (Button) findViewById(R.id.forget_get_phone_signum);
		button4Confirm = (Button) findViewById(R.id.forget_confirm);
		button4PhoneSig.setOnClickListener(this);
		button4Confirm.setOnClickListener(this);
		
		callConfig = (TextView) findViewById(R.id.call_register);
		callConfig.setOnClickListener(this);
	}

	private void getPhoneSigNum() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			smsVerificationCodeAction = new SMSVerificationCodeAction(phoneNum,
					SMSVerificationCodeAction.FORGET_PASSWORD);
			AsyncHttpUtil.asyncHttpRequest(this, REQUEST_SMS_SIG_NUM,
					smsVerificationCodeAction, this);
			// Each tap replaces downTime, and a failed SMS request calls onFaid on the latest one
			// only.
			downTime = new MyCountDownTimer(60000, 1000, true, button4PhoneSig,
					null);
			downTime.start();
		}
	}

	/**
	 * Checks stop at the first failure with a toast: phone format, non-empty code, non-empty
	 * password, length 6 to 16, then StringUtil.isPassword; for example "abc12", length 5, stops
	 * at the minimum-length message.
	 */
	private void resetPassword() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			phoneSigNum = editText4PhoneSigNum.getText().toString();
			if (StringUtil.isNull(phoneSigNum)) {
				LLToast.showToast(getApplicationContext(),
						R.string.tip_input_sms_code);
			} else {
				password = editText4Password.getText().toString();
				if (StringUtil.isNull(password)) {
					LLToast.showToast(getApplicationContext(), "请输入新密码");
				} else if (password.length() < 6){
					LLToast.showToast(getApplicationContext(), "密码最少6位");
				} else if (password.length() > 16){
					LLToast.showToast(getApplicationContext(), "密码最多16位");
				} else if (!StringUtil.isPassword(password)) {
					LLToast.showToast(getApplicationContext(), "密码不能包含特殊字符");
				} else {
					// Disabled so repeated taps can't send the reset twice; only asyncHttpFailed
					// re-enables it, since success finishes the screen. The MD5 of the password is
					// sent, not the typed text.
					button4Confirm.setEnabled(false);
					forgetPasswordAction = new ForgetPasswordAction(phoneNum,
							MD5Util.MD5String(password), phoneSigNum);
					AsyncHttpUtil.asyncHttpRequest(this, REQUEST_NEW_PASSWORD,
							forgetPasswordAction, this);
				}
			}
		}
	}
	
	//-- 忘记密码电话确认-------------------------------------------------
	
	MyCountDownTimer downTime1;
	PhoneVerificationCodeAction phoneVerificationCodeAction;
	private TextView callConfig;
	/**
	 * Same phone check as the SMS path, but the code comes by voice call and its countdown drives
	 * callConfig; downTime1 is kept apart from the SMS timer so each failure resets only its own
	 * countdown.
	 */
	private void callConfirmation() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
		} else {
			phoneVerificationCodeAction = new PhoneVerificationCodeAction(phoneNum, PhoneVerificationCodeAction.FORGET_PASSWORD);
			AsyncHttpUtil.asyncHttpRequest(this, REQUEST_PHONE_SIG_NUM,
					phoneVerificationCodeAction, this);
			downTime1 = new MyCountDownTimer(60000, 1000, false, null,
					callConfig);
			downTime1.start();
		}		
	}
	
	MyCountDownTimer downTime;
/*
 * 短信接收服务 
 */
	protected void onResume() {
		super.onResume();
		Intent service = new Intent(this, SmsService.class);
		bindService(service, mConnection, Context.BIND_AUTO_CREATE);
	}

	protected void onPause() {
		super.onPause();
		unbindService(mConnection);
	}

	private SmsService mService;

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = ((SmsService.LocalBinder) service).getService();
			mService.setListener(new SmsService.SmsListener() {

				@Override
				public void getSms(String content) {
					editText4PhoneSigNum.setText(content);
				}

			});
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	@Override
	public void asyncHttpCache(Object taskId, Object result) {
	}

	/**
	 * Any non-null result is toasted, such as the voice-call message from
	 * PhoneVerificationCodeAction; only the reset task then closes with RESULT_OK, which
	 * LoginActivity treats as a finished login. A null result changes nothing.
	 */
	@Override
	public void asyncHttpSuccess(Object taskId, int code, Object result) {
		if (result != null) {
			LLToast.showToast(this.getApplicationContext(),
					result.toString());

			switch ((Integer) taskId) {
			case REQUEST_NEW_PASSWORD:
				hideSoftInput();
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The server message is always shown; then the failed code request's countdown is reset, or
	 * the confirm button re-enabled so a failed reset can be retried.
	 */
	@Override
	public void asyncHttpFailed(Object taskId, int errorCode, String message,
			Object object) {
		LLToast.showToast(getApplicationContext(), message);
		switch ((Integer) taskId) {
		case REQUEST_SMS_SIG_NUM:
			if (downTime != null) {
				downTime.onFaid();
			}
			break;
		case REQUEST_PHONE_SIG_NUM:
			if (downTime1 != null) {
				downTime1.onFaid();
			}
			break;
		case REQUEST_NEW_PASSWORD:
			button4Confirm.setEnabled(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_get_phone_signum:
			getPhoneSigNum();
			break;
		case R.id.forget_confirm:
			resetPassword(); 		
			break;
		case R.id.call_register:
			callConfirmation();
			break;
		default:
			break;
		}
	}

}
