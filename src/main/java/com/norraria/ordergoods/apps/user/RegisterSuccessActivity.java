/*
 * Tells the user their store registration is waiting for review, using a fixed message. It also
 * offers the service phone number from the app config, which starts a call when tapped. Back goes
 * through LLBack, and onActivityResult only hands off to the base class.
 */
package com.norraria.ordergoods.apps.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.IntentUtil;

public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView phoneText;
	private TextView msgText;
	/**
	 * Taken from appConfig when the activity is built. It is used for both the shown number and
	 * the call.
	 */
	private String phoneNum = OrderGoodsApplication.appConfig.getCsh();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initView();
	}

	public void initView() {
		setLLTitle("超市注册");
		phoneText = (TextView) findViewById(R.id.register_success_phone);
		phoneText.setText(phoneNum);
		phoneText.setOnClickListener(this);
		findViewById(R.id.register_success_back).setOnClickListener(this);
		
		msgText = (TextView) findViewById(R.id.register_success_msg);
		msgText.setText("我们将在24小时内对您的信息进行审核，期间可能会与您电话沟通，请保持通讯畅通");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_success_phone:
			IntentUtil.callPhone(this, phoneNum);
			break;
		case R.id.register_success_back:
			LLBack();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
