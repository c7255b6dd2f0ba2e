/*
 * Lets the user file a complaint about a store order. The store id, store name and order number
 * come from the launching Intent, and the contact name and phone are prefilled from the current
 * user's receiver info. The user picks one of five complaint types and writes the complaint text.
 * Submit checks the type, then the content, and sends an OrderComplaintAction through
 * AsyncHttpUtil with this activity as the callback. Success shows a result dialog whose confirm
 * button closes it and finishes the activity; failure shows the error message as a toast.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.user.ReceiverInfo;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.HashMap;

/**
 * 订单投诉界面
 */
public class OrderComplainActivity extends BaseActivity implements View.OnClickListener, AsyncHttpUICallBack {
	
	/**商铺Id*/
	public static final String STORE_ID = "store_id";
	/**商铺名称*/
	public static final String STORE_NAME = "store_name";
	/**商铺订单号码*/
	public static final String ORDER_NO = "order_no";
	
	/**
	 * Intent extras, passed into the request exactly as received. They are null if the launcher
	 * omitted them.
	 */
	private String storeId;
	private String storeName;
	private String orderNO;
	/**电话号码*/
	private String phone;
	/**联系人名称*/
	private String name;
	/**
	 * Complaint text. It is read from the edit box only at submit time.
	 */
	private String content;
	
	/**投诉提交结果页面*/
	private Dialog complainDialog;
	
	/**所选投诉类型，0表示未选择*/
	private int type;
	
	private ImageView type1Image;
	private ImageView type2Image;
	private ImageView type3Image;
	private ImageView type4Image;
	private ImageView type5Image;
	/**
	 * Maps complaint type numbers 1 to 5 to their state icons. The keys must match the numbers
	 * passed to setTypeView.
	 */
	private HashMap<Integer, ImageView> typeImageMap;
	
	EditText contentEdit;
	TextView orderNOText;
	EditText nameEdit;
	TextView storeNameText;
	EditText phoneEdit;
	/**
	 * Keeps the most recently submitted action. A new one replaces it on every submit.
	 */
	OrderComplaintAction orderComplaintAction;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// Extras are read before the layout is set, so initView can display them straight away.
		storeId = intent.getStringExtra(STORE_ID);
		storeName = intent.getStringExtra(STORE_NAME);
		orderNO = intent.getStringExtra(ORDER_NO);
		
		// Requires a logged-in current user, because currentUser is dereferenced directly.
		// Receiver info may be absent, in which case name and phone stay null and the fields start
		// empty.
		ReceiverInfo receiverInfo = OrderGoodsApplication.instance.currentUser.getReceiverInfo();
		if(receiverInfo != null) {
			phone = receiverInfo.getPhone();
			name = receiverInfo.getReceiver_name();
		}
		// The layout must be set before initView, because initView looks up its views with
		// findViewById.
		setContentView(R.layout.activity_order_complain);
		initView();
		this.findViewById(R.id.order_complain_submit).setOnClickListener(this);
		setLLTitle("我要投诉");
	}
	
	private void initView() {
		storeNameText = (TextView) findViewById(R.id.order_complain_store);
		orderNOText = (TextView) findViewById(R.id.order_complain_no);
		nameEdit = (EditText) findViewById(R.id.order_complain_person);
		phoneEdit = (EditText) findViewById(R.id.order_complain_phone);
		contentEdit = (EditText) findViewById(R.id.order_complain_content);
		
		storeNameText.setText(storeName);
		orderNOText.setText(orderNO);
		// Select-all on focus lets the user replace a prefilled name or phone in one step instead
		// of deleting it first.
		nameEdit.setSelectAllOnFocus(true);
		phoneEdit.setSelectAllOnFocus(true);
		nameEdit.setText(name);
		phoneEdit.setText(phone);
		initTypeView();
	}
	
	
	private void initTypeView() {
		type1Image = (ImageView) findViewById(R.id.order_complain_type_1_state);
		type2Image = (ImageView) findViewById(R.id.order_complain_type_2_state);
		type3Image = (ImageView) findViewById(R.id.order_complain_type_3_state);
		type4Image = (ImageView) findViewById(R.id.order_complain_type_4_state);
		type5Image = (ImageView) findViewById(R.id.order_complain_type_5_state);
		typeImageMap = new HashMap<Integer, ImageView>();
		typeImageMap.put(1, type1Image);
		typeImageMap.put(2, type2Image);
		typeImageMap.put(3, type3Image);
		typeImageMap.put(4, type4Image);
		typeImageMap.put(5, type5Image);
		findViewById(R.id.order_complain_type_1).setOnClickListener(this);
		findViewById(R.id.order_complain_type_2).setOnClickListener(this);
		findViewById(R.id.order_complain_type_3).setOnClickListener(this);
		findViewById(R.id.order_complain_type_4).setOnClickListener(this);
		findViewById(R.id.order_complain_type_5).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		// A single handler serves the five type rows, the submit button and the dialog's confirm
		// button, because showComplainDialog registers this activity on that button too.
		switch(view.getId()) {
		case R.id.order_complain_type_1: {
			setTypeView(1);
			break;
		}
		case R.id.order_complain_type_2: {
			setTypeView(2);
			break;
		}
		case R.id.order_complain_type_3: {
			setTypeView(3);
			break;
		}
		case R.id.order_complain_type_4: {
			setTypeView(4);
			break;
		}
		case R.id.order_complain_type_5: {
			setTypeView(5);
			break;
		}
		case R.id.order_complain_submit: {
			orderComplain();
			break;
		}
		case R.id.complain_confirm: {
			disComplainDialog();
			break;
		}
		}
		
	}
	
	/**
	 * Works like a radio group. It clears the previous icon, but skips that step when type is 0
	 * (nothing chosen yet), since key 0 is not in the map. Then it highlights the new type.
	 * Example: picking 2 and then 4 resets icon 2, selects icon 4, and leaves type as 4.
	 */
	private void setTypeView(int currentType) {
		if(type != 0) {
			typeImageMap.get(type).setImageResource(R.mipmap.index_market_not_selected);
		}
		type = currentType;
		typeImageMap.get(type).setImageResource(R.mipmap.index_market_selected);
	}
	
	
	/**
	 * Checks run in order: type first, then content. Name and phone are re-read from their fields
	 * but not validated, so they may be sent empty. Each valid press builds and sends a new
	 * request.
	 */
	private void orderComplain() {
		if(type == 0) {
			LLToast.showToast(this, "请选择投诉类型");
		} else {
			//投诉内容
			content = StringUtil.getEditString(contentEdit, "");
			if(StringUtil.isNull(content)) {
				LLToast.showToast(this, "请填写投诉内容");
			} else {
				//联系人
				name = StringUtil.getEditString(nameEdit, "");
				//联系人电话
				phone = StringUtil.getEditString(phoneEdit, "");
				orderComplaintAction = new OrderComplaintAction(storeId, orderNO, type, content, name,phone);
				// 1 is the task id passed back to the callbacks, which do not use it.
				AsyncHttpUtil.asyncHttpRequest(this, 1, orderComplaintAction, this);
			}
		}
	}


	public void showComplainDialog() {
		// The dialog is created once, on first success, and reused after that.
		if (complainDialog == null) {
			complainDialog = new Dialog(this, R.style.DialogStyle);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_complain, null);
			complainDialog.setContentView(view);
			View viewConfirm = view.findViewById(R.id.complain_confirm);
			viewConfirm.setOnClickListener(this);
		}
		// The dialog is shown only while the activity is alive, because showing a dialog on a
		// destroyed activity fails.
		if (!isLLDestroyed)
			complainDialog.show();
	}

	/**
	 * Closes the dialog before finishing the activity, so its window is not left attached to a
	 * finishing activity.
	 */
	private void disComplainDialog() {
		if (complainDialog != null)
			complainDialog.dismiss();
		finish();
	}

	/**
	 * Cached results are ignored; only live responses drive the screen.
	 */
	@Override
	public void asyncHttpCache(Object taskId, Object object) {
		
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object object) {
		// Any success callback shows the result dialog, whatever resultCode it carries.
		showComplainDialog();
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorCode, String errorMessage, Object object) {
		// The server or transport error message is shown as is.
		LLToast.showToast(this, errorMessage);
	}
	
}
