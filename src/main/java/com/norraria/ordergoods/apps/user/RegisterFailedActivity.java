/*
 * Shows why a store registration was rejected, using the not-pass reason of the application's
 * current user. It also shows a service phone number from the app config that starts a call when
 * tapped. Submit opens BaseInfoActivity for a result, and when that returns RESULT_OK this screen
 * passes RESULT_OK to its own caller and closes.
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

public class RegisterFailedActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView phoneText;
	private TextView reasonText;
	/**
	 * Read once from the application's appConfig when the activity object is built. It is used for
	 * both the shown text and the call.
	 */
	private String phoneNum = OrderGoodsApplication.appConfig.getCsh();
	private final int EDIT_BASE_INFO = 0x31;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_failed);
		initView();
	}

	public void initView() {
		setLLTitle("超市注册");
		phoneText = (TextView) findViewById(R.id.register_failed_phone);
		reasonText = (TextView) findViewById(R.id.register_failed_reason);
		reasonText.setText(OrderGoodsApplication.instance.currentUser
				.getNot_pass_reason());
		phoneText.setText(phoneNum);
		phoneText.setOnClickListener(this);
		findViewById(R.id.register_failed_back).setOnClickListener(this);
		findViewById(R.id.register_failed_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_failed_phone:
			IntentUtil.callPhone(this, phoneNum);
			break;
		case R.id.register_failed_submit:
			toEdit();
			break;
		case R.id.register_failed_back:
			LLBack();
			break;
		}
	}

	private void toEdit() {
		Intent intent = new Intent(this, BaseInfoActivity.class);
		// EDIT_BASE_INFO (0x31) is the request code. onActivityResult reacts only to RESULT_OK and
		// does not look at the request code.
		startActivityForResult(intent, EDIT_BASE_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
