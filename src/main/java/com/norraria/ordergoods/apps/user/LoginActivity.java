/*
 * Signs a user in with phone and password and links out to the forgot-password and registration
 * screens. A login goes through LoginAction with a loading dialog shown until either callback;
 * success, or RESULT_OK from either child screen, finishes this activity with RESULT_OK.
 */
package com.norraria.ordergoods.apps.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.MD5Util;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

public class LoginActivity extends BaseActivity implements AsyncHttpUICallBack,
		View.OnClickListener {

	public static final String FROM_LOGIN = "from_login";
	// 为1时隐藏返回按钮
	private int notFromActivity = 0;
	public static final String NOT_FROM_ACTIVITY = "not_from_activity";

	private EditText phoneEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button forgetButton;

	LoginAction loginAction;
	private final int FORGET_PASSWORD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Both extras default to 0; fromRegister 1 means this screen was opened from
			// registration, so the register link just finishes back to it instead of stacking
			// another RegisterActivity.
			this.fromRegister = intent
					.getIntExtra("from_register", 0);
			this.notFromActivity = intent.getIntExtra(NOT_FROM_ACTIVITY, 0);
		}
		setContentView(R.layout.activity_login);
		setLLTitle("登录");
		initView();
		if (1 == notFromActivity) {
			goneBackView();
		}
	}

	private void initView() {
		phoneEditText = (EditText) findViewById(R.id.login_phone_num);
		phoneEditText.setSelectAllOnFocus(true);
		// Prefills the phone saved under "last_login_user"; select-all on focus lets the user
		// overwrite it in one go.
		phoneEditText.setText(ValueStorage.getString("last_login_user"));
		passwordEditText = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login);
		forgetButton = (Button) findViewById(R.id.login_forget);
		loginButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		findViewById(R.id.login_2_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_2_register:
			toRegister();
			break;
		case R.id.login:
			login();
			break;
		case R.id.login_forget:
			forget();
			break;
		default:
			break;
		}
	}

	/**
	 * Only emptiness is checked for the phone, unlike the format check on the forgot-password
	 * screen; password rules match that screen, 6 to 16 characters passing StringUtil.isPassword,
	 * and the MD5 of the password is what LoginAction sends and saves.
	 */
	private void login() {
		String phone = phoneEditText.getText().toString();
		if (StringUtil.isNull(phone)) {
			LLToast.showToast(this, R.string.phone_num);
		} else {
			String password = passwordEditText.getText().toString();
			if (StringUtil.isNull(password)) {
				LLToast.showToast(this, R.string.input_password);
			}  else if (password.length() < 6){
				LLToast.showToast(getApplicationContext(), "密码最少6位");
			} else if (password.length() > 16){
				LLToast.showToast(getApplicationContext(), "密码最多16位");
			} else if (!StringUtil.isPassword(password)) {
				LLToast.showToast(getApplicationContext(), "密码不能包含特殊字符");
			} else {
				showDialog4LoadData();
				loginAction = new LoginAction(phone,
						MD5Util.MD5String(password));
				AsyncHttpUtil.asyncHttpRequest(this,
						1, loginAction, this);
			}
		}
	}

	private void forget() {
		Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
		startActivityForResult(forgetIntent, FORGET_PASSWORD);
	}

	private void toRegister() {
		if (1 == fromRegister) {
			finish();
		} else {//跳转到注册界面
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra(FROM_LOGIN, 1);
			startActivityForResult(intent, RequestRegister);
		}
	}

	private int RequestRegister = 60;

	@Override
	public void asyncHttpCache(Object taskId, Object result) {
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int code, Object result) {
		disDialog4LoadData();
		loginSuccess();
	}

	private void loginSuccess() {
		hideSoftInput();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorCode, String message,
			Object object) {
		disDialog4LoadData();
		LLToast.showToast(this, message);
	}

	private int fromRegister = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			loginSuccess();
		}
	}

}
