/*
 * Lets the user change the receiver's name and phone. The fields start filled from the current
 * user's ReceiverInfo; the confirm button validates them and sends an EditAddressAction, and a
 * non-null reply is shown as a toast before the screen finishes with RESULT_OK. The action itself
 * updates and saves the shared current user, so a caller only needs the OK result to know the data
 * changed.
 */
package com.norraria.ordergoods.apps.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.user.ReceiverInfo;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

/**
 * 描述:编辑收货人信息(姓名，电话)
 */
public class EditAddressActivity extends BaseActivity implements AsyncHttpUICallBack, View.OnClickListener {
    private EditText addressPersonEdit;
    private EditText addressPhoneEdit;
    private Button confirm;
    EditAddressAction editAddressAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initView();
    }

    public void initView() {
        addressPersonEdit = (EditText) findViewById(R.id.edit_address_person);
        addressPhoneEdit = (EditText) findViewById(R.id.edit_address_phone);
        // Reads currentUser directly, so a signed-in user must exist before this screen opens.
        // When that user has no ReceiverInfo, both fields start empty.
        ReceiverInfo recevierInfo = OrderGoodsApplication.instance.currentUser.getReceiverInfo();
        if(recevierInfo != null) {
            addressPersonEdit.setText(recevierInfo.getReceiver_name());
            addressPhoneEdit.setText(recevierInfo.getPhone());
            // Select-all on focus is turned on only when there is existing text to replace.
            addressPersonEdit.setSelectAllOnFocus(true);
            addressPhoneEdit.setSelectAllOnFocus(true);
        }
        confirm = (Button) findViewById(R.id.edit_address_confirm);
        confirm.setOnClickListener(this);

        setLLTitle("修改收货信息");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_address_confirm:
                editAddress();
                break;
        }
    }

    /**
     * The name is checked first and the phone only after the name passes, so at most one toast
     * shows per tap. The loading dialog appears just before the request is sent.
     */
    private void editAddress() {
        String person = addressPersonEdit.getText().toString();
        if (StringUtil.isNull(person)) {
            LLToast.showToast(getApplicationContext(), "请填写收货人");
        } else {
            String phoneNum = addressPhoneEdit.getText().toString();
            boolean isPhone = StringUtil.isPhone(phoneNum);
            if (!isPhone) {
                LLToast.showToast(getApplicationContext(), R.string.tip_phone_format_error);
            }else {
                showDialog4LoadData();
                editAddressAction = new EditAddressAction(person, phoneNum);
                AsyncHttpUtil.asyncHttpRequest(this, 1, editAddressAction, this);
            }
        }
    }

    @Override
    public void asyncHttpCache(Object typeTag, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object typeTag, int httpCode, Object result) {
        disDialog4LoadData();
        // Any non-null result is shown through toString and ends the screen with RESULT_OK; a null
        // result only closes the dialog.
        if (result != null) {
            LLToast.showToast(getApplicationContext(), result.toString());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void asyncHttpFailed(Object typeTag, int errorCode, String errorInfo, Object result) {
        // On failure the screen stays open with the user's input intact, so the user can retry.
        disDialog4LoadData();
        LLToast.showToast(getApplicationContext(), errorInfo);
    }
}
