/*
 * Registers a new user account by phone and runs the SMS and voice-call verification code
 * requests. Button and view taps go through onClick to the action methods, and each action checks
 * its input before sending. Requests are sent through AsyncHttpUtil with a task id, and their
 * replies come back to asyncHttpSuccess or asyncHttpFailed, which use that id to pick the
 * response. While the screen is in the foreground it is bound to SmsService, so a code the service
 * receives is filled into the code field.
 */
package com.norraria.ordergoods.apps.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.MD5Util;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.web.WebActivity;
import com.norraria.ordergoods.services.MyCountDownTimer;
import com.norraria.ordergoods.services.SmsService;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

/**
 * 用户注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		AsyncHttpUICallBack, View.OnClickListener {

	/**
	 * These task ids are passed to AsyncHttpUtil and come back as taskId. asyncHttpSuccess and
	 * asyncHttpFailed cast taskId to Integer and switch on it to tell the SMS code, register and
	 * voice code replies apart.
	 */
	public static final int REQUEST_SMS_SIG_NUM = 1;
	public static final int REQUEST_REGISTER = 2;
	public static final int REQUEST_PHONE_SIG_NUM = 3;
	private EditText editText4UserName;
	private EditText editText4RPassword;
	private EditText editText4Phone;
	private EditText editText4PhoneSigNum;
	private EditText editText4Password;

	private Button button4PhoneSig;
	private Button button4Register;

	private ImageView agreeStateImage;
	private LinearLayout webLayout;
	private TextView linkTv;
	/**
	 * Starts at 1, so the agreement counts as accepted until the check image is tapped.
	 * changeRegisterState flips it between 1 and 0, and register stops while it is 0.
	 */
	private int agreeState = 1; // 判断用户是否接受用户协议 1 接受
	private TextView callConfig;

	private String phoneNum;
	private String phoneSigNum;
	private String password;
	private String md5Password;

	// 请求参数判断界面来源
	public static final String FROM_REGISTER = "from_register";
	/**
	 * Read from the "from_login" extra in onCreate. When it is 1, toLogin just finishes this
	 * screen. Otherwise toLogin opens LoginActivity with FROM_REGISTER set to 1.
	 */
	private int fromLogin = 0;

	/**
	 * downTime drives the SMS button countdown and downTime1 drives the voice text countdown.
	 * asyncHttpFailed calls onFaid on the one whose request failed, and skips it if it is still
	 * null.
	 */
	MyCountDownTimer downTime;
	MyCountDownTimer downTime1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			fromLogin = intent.getIntExtra("from_login", 0);
		}
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		editText4UserName = (EditText) findViewById(R.id.register_user_name);
		editText4RPassword = (EditText) findViewById(R.id.register_repeat_password);
		editText4Phone = (EditText) findViewById(R.id.register_phone_num);
		agreeStateImage = (ImageView) findViewById(R.id.register_state);
		agreeStateImage.setOnClickListener(this);// 勾选用户协议
		editText4PhoneSigNum = (EditText) findViewById(R.id.register_phone_sig_num);
		editText4Password = (EditText) findViewById(R.id.register_password);
		button4PhoneSig = (Button) findViewById(R.id.register_get_phone_sig_num);
		button4Register = (Button) findViewById(R.id.button_register);

		button4PhoneSig.setOnClickListener(this);
		button4Register.setOnClickListener(this);
		setLLTitle(getString(R.string.register));
		webLayout = (LinearLayout) findViewById(R.id.regiester_web_layout);
		webLayout.setVisibility(View.VISIBLE);
		linkTv = (TextView) findViewById(R.id.register_web);
		linkTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		linkTv.getPaint().setAntiAlias(true);// 抗锯齿
		linkTv.setText("<<示例网用户协议>>");
		linkTv.setOnClickListener(this);
		callConfig = (TextView) findViewById(R.id.call_register);
		callConfig.setOnClickListener(this);

		findViewById(R.id.register_2_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_2_login:
			toLogin();
			break;
		case R.id.register_get_phone_sig_num:
			getPhoneSigNum();
			break;
		case R.id.register_state:
			changeRegisterState();
			break;
		case R.id.register_web:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("URL", "http://agreement.example/app_agreement");
			startActivity(intent);
			break;
		case R.id.button_register:
			register();
			break;
		case R.id.call_register:
			callConfirmation();
		default:
			break;
		}

	}

	/**
	 * The image follows the state: selected means 1 (accepted) and not selected means 0.
	 */
	private void changeRegisterState() {
		if (agreeState == 1) {
			agreeState = 0;
			agreeStateImage.setImageResource(R.mipmap.index_market_not_selected);
		} else {
			agreeState = 1;
			agreeStateImage.setImageResource(R.mipmap.index_market_selected);
		}

	}

	private SMSVerificationCodeAction smsVerificationCodeAction;

	/**
	 * The request is sent only when StringUtil.isPhone accepts the number. The countdown starts as
	 * soon as the request is queued, not when the reply arrives. It runs for 1000 * 60 = 60000 ms,
	 * ticks every 1000 ms and is shown on button4PhoneSig.
	 */
	private void getPhoneSigNum() {
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
			return;
		}
		smsVerificationCodeAction = new SMSVerificationCodeAction(phoneNum,
				SMSVerificationCodeAction.REGISTER);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_SMS_SIG_NUM,
				smsVerificationCodeAction, this);
		// 倒计时
		downTime = new MyCountDownTimer(1000 * 60, 1000, true,
				button4PhoneSig,null);
		downTime.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, SmsService.class);
		// Binding here and unbinding in onPause keeps every bind paired with an unbind. Codes are
		// filled in automatically only between these two calls.
		bindService(intent, mConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unbindService(mConnection);
	}

	// 自动输入验证码
	private SmsService mService;
	/**
	 * On connect, it takes the service from its LocalBinder and sets a listener that writes each
	 * reported code into editText4PhoneSigNum. On disconnect, it drops the reference.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((SmsService.LocalBinder) service).getService();
			mService.setListener(new SmsService.SmsListener() {

				@Override
				public void getSms(String msgcode) {
					editText4PhoneSigNum.setText(msgcode);
				}
			});

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	RegisterAction registerAction;

	/**
	 * The checks run in this order, and the first one that fails shows a toast and returns. The
	 * user name must be present and not all digits. The password must be 6 to 16 characters with
	 * no special characters and must match the repeat. The phone must be valid, the SMS code
	 * present and the agreement accepted. For example, the 5-character password "abc12" stops at
	 * the minimum-length check.
	 */
	private void register() {
		// UserName
		String userName = editText4UserName.getText().toString();

		if (StringUtil.isNull(userName)) {
			LLToast.showToast(getApplicationContext(), "请输入用户名");
			return;
		}
		if (StringUtil.isNumeric(userName)) {
			LLToast.showToast(getApplicationContext(), "用户名不能为纯数字");
			return;
		}

		// PWD
		password = editText4Password.getText().toString();
		if (StringUtil.isNull(password)) {
			LLToast.showToast(getApplicationContext(), "请输入密码");
			return;
		}

		if (password.length() < 6) {
			LLToast.showToast(getApplicationContext(), "密码最少6位");
			return;
		}

		if (password.length() > 16) {
			LLToast.showToast(getApplicationContext(), "密码最多16位");
			return;
		}

		if (!StringUtil.isPassword(password)) {
			LLToast.showToast(getApplicationContext(), "密码不能包含特殊字符");
			return;
		}

		// 重复密码
		String passwordR = editText4RPassword.getText().toString();
		if (StringUtil.isNull(passwordR)) {
			LLToast.showToast(getApplicationContext(), "请输入重复密码");
			return;
		}
		if (!StringUtil.equals(password, passwordR)) {
			LLToast.showToast(getApplicationContext(), "密码、重复密码不一致");
			return;
		}
		// PhoneNum
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
			return;
		}

		// Phone Sig Num
		phoneSigNum = editText4PhoneSigNum.getText().toString();
		if (StringUtil.isNull(phoneSigNum)) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_input_sms_code);
			return;
		}
		// 是否接受用户协议
		if (agreeState == 0) {
			LLToast.showToast(this, "请阅读并接受用户协议");
			return;
		}
		// Only the MD5 hash of the password goes into RegisterAction. The loading dialog shown
		// next is closed by both asyncHttpSuccess and asyncHttpFailed.
		md5Password = MD5Util.MD5String(password);

		showDialog4LoadData();
		registerAction = new RegisterAction(userName, phoneNum, md5Password,
				phoneSigNum);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_REGISTER, registerAction,
				this);
	}

	private void toLogin() {
		if (1 == fromLogin) {
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(FROM_REGISTER, 1);
			startActivityForResult(intent, RequestLogin);
		}
	}

	private int RequestLogin = 90;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK counts, whatever the request code. A LoginActivity opened by toLogin that
		// ends with RESULT_OK therefore closes this screen as a success as well.
		if (resultCode == RESULT_OK) {
			registerSuccess();
		}
	}

	private void registerSuccess() {
		hideSoftInput();
		// RESULT_OK tells the activity that opened this one that registration, or a login reached
		// from here, succeeded.
		setResult(RESULT_OK);
		finish();
	}

	// 选择语音通
	private void callConfirmation() {
		// The voice-call code request uses the same phone check as the SMS request, but a separate
		// action and task id.
		phoneNum = editText4Phone.getText().toString();
		boolean isPhone = StringUtil.isPhone(phoneNum);
		if (!isPhone) {
			LLToast.showToast(getApplicationContext(),
					R.string.tip_phone_format_error);
			return;
		}
		phoneVerificationCodeAction = new PhoneVerificationCodeAction(phoneNum,
				PhoneVerificationCodeAction.REGISTER);
		AsyncHttpUtil.asyncHttpRequest(this, REQUEST_PHONE_SIG_NUM,
				phoneVerificationCodeAction, this);
		// This countdown lasts 1000 * 10 = 10000 ms and ticks every 1000 ms. It is shown on the
		// callConfig text, not on a button.
		downTime1 = new MyCountDownTimer(1000*10, 1000, false,
				null,callConfig);
		downTime1.start();
	}

	PhoneVerificationCodeAction phoneVerificationCodeAction;

	@Override
	public void asyncHttpCache(Object taskId, Object result) {

	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		disDialog4LoadData();
		// A null result stops here once the dialog is closed, so no toast appears.
		if (null == result) {
			return;
		}

		switch ((Integer) taskId) {
		case REQUEST_SMS_SIG_NUM:
			// When the reply code is 0, SMSVerificationCodeAction has already replaced the result
			// with a ready message, so that text is shown. Otherwise the toast shows the toString
			// of whatever object came back.
			LLToast.showToast(getApplicationContext(), result.toString());
			break;
		case REQUEST_REGISTER:
			LLToast.showToast(getApplicationContext(), "注册成功");
			registerSuccess();
			break;
		case REQUEST_PHONE_SIG_NUM:
			LLToast.showToast(getApplicationContext(), result.toString());
			break;
		default:
			break;
		}
	}

	// 短信需要加载倒计时 时间
	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage,
			Object object) {
		disDialog4LoadData();
		// The server's error text is shown first, and then the countdown that belongs to the
		// failed request is handled.
		LLToast.showToast(getApplicationContext(), errorMessage);

		// 请求failed是倒计时根据情况停止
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
		default:
			break;
		}
	}
}
