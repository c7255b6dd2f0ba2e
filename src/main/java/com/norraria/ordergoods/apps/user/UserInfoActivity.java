/*
 * Shows the current user's store, owner, masked phone, address and receiver details, and opens
 * editors for the phone, the receiver address and the password. Every view is found once in
 * initView, and the values are drawn in onResume, so changes made in those editors appear when
 * this screen returns to the front.
 */
package com.norraria.ordergoods.apps.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.address.EditAddressActivity;
import com.norraria.ordergoods.utils.StringUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView storeNameText, storeOwnerText, phoneText, addressText;
    private TextView addressPersonText, addressPhoneText;
    private TextView tipsText;
    /**
     * Request code for the password screen, the only screen started for a result here.
     */
    public static final int RequestForget = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initView();
    }

    public void initView() {
        setLLTitle("个人资料");
        // Only these three rows respond to taps; the other fields are display only.
        findViewById(R.id.userinfo_password_view).setOnClickListener(this);
        findViewById(R.id.userinfo_phone_view).setOnClickListener(this);
        findViewById(R.id.userinfo_address_info_view).setOnClickListener(this);

        storeNameText = (TextView) findViewById(R.id.userinfo_store_name);
        storeOwnerText = (TextView) findViewById(R.id.userinfo_store_owner);
        phoneText = (TextView) findViewById(R.id.userinfo_phone);
        addressText = (TextView) findViewById(R.id.userinfo_address);
        addressPersonText = (TextView) findViewById(R.id.userinfo_address_person);
        addressPhoneText = (TextView) findViewById(R.id.userinfo_address_phone);
        tipsText = (TextView) findViewById(R.id.user_info_register_tips);
        // Set once at creation, so a service number changed while the screen is open is not shown.
        tipsText.setText("注册信息除联系电话外均不允许修改，如有疑问，可联系客服：" + OrderGoodsApplication.appConfig.getCsh());
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUserInfoView();
    }

    public void setUserInfoView() {
        // Reads the application's current user on each call, which must be non-null.
        storeNameText.setText(OrderGoodsApplication.instance.currentUser.getStore_name());
        phoneText.setText(StringUtil.hidePhone(OrderGoodsApplication.instance.currentUser.getPhone()));
        String storeOwner = OrderGoodsApplication.instance.currentUser.getStorekeeper();

        storeOwnerText.setText(storeOwner);
        // The two address parts are joined with no separator.
        addressText.setText(OrderGoodsApplication.instance.currentUser.getAddress() + OrderGoodsApplication.instance.currentUser.getDetail_address());

        ReceiverInfo receiverInfo = OrderGoodsApplication.instance.currentUser.getReceiverInfo();
        // With no receiver info, the two receiver fields keep their previous text, which on first
        // display is the layout's own text.
        if (receiverInfo != null) {
            addressPersonText.setText(receiverInfo.getReceiver_name());
            addressPhoneText.setText(StringUtil.hidePhone(receiverInfo.getPhone()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfo_phone_view:
                changePhone();
                break;

            case R.id.userinfo_address_info_view:
                editAddressInfo();
                break;

            case R.id.userinfo_password_view:
                toChangePassword();
                break;
        }
    }

    private void changePhone() {
        // The phone and address editors are not started for a result; the redraw in onResume is
        // what shows their changes.
        Intent intent = new Intent(this, ChangePhoneNumActivity.class);
        startActivity(intent);
    }

    private void editAddressInfo() {
        Intent intent = new Intent(this, EditAddressActivity.class);
        startActivity(intent);
    }

    private void toChangePassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // Started for a result with RESET_PASSWORD under the FROM_CODE extra; any result comes
        // back to this activity with request code RequestForget.
        intent.putExtra("FROM_CODE", ForgetPasswordActivity.RESET_PASSWORD);
        startActivityForResult(intent, RequestForget);
    }
}
