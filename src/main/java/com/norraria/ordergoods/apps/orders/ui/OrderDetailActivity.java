/*
 * Shows one order in a tabbed screen. Tab 0 holds an OrderStateFragment made in init(), and any
 * other tab gets an OrderDetailFragment the first time it is selected. The action buttons depend
 * on the selected tab and on the last status string passed to setButtonState(String). Confirm,
 * cancel, reject and revoke first store a pending action and ask in a dialog; re-buy sends its
 * request at once. Every request reports back through the three AsyncHttpUICallBack methods, keyed
 * by a task id, and a returned OrderStatus is handed back to the caller on LLBack. The phone
 * dialog and the complaint screen need data supplied through setOrderStatusHistoryResult.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CartActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.orders.OrderStatusConstant;
import com.norraria.ordergoods.apps.orders.entity.OrderStatus;
import com.norraria.ordergoods.apps.orders.entity.OrderStatusHistoryResult;
import com.norraria.ordergoods.apps.orders.entity.OrderTab;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.utils.IntentUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity implements
		OrderTabView.OrderTabOnClick, View.OnClickListener, AsyncHttpUICallBack {
	OrderTabView orderTabView;
	/**
	 * Last order status received, and the only input besides the tab position that
	 * setButtonState(int) uses.
	 */
	private String status;
	private View buttons;
	private Button confirmButton;
	private Button cancelButton;
	private Button reBuyButton;
	private Button rejectButton;
	private Button revokeButton;

	/**
	 * 订单tab集合
	 */
	ArrayList<OrderTab> orderTabs;
	/**
	 * 最后一次打开的 tab 位置
	 */
	int selectPosition;
	/**
	 * 上一个fragment
	 */
	private LLFragment lastNorrariaFragment;
	
	/**
	 * Request codes passed to asyncHttpRequest and matched in asyncHttpSuccess, so each must be
	 * distinct.
	 */
	private final int CONFIRM_ORDER = 1;
	private final int CANCEL_ORDER = 2;
	private final int RE_BUY_ORDER = 3;
	private final int REJECT_ORDER = 4;
	private final int REVOKE_ORDER = 5;
	
	/**
	 * Intent extra key for the order id, also used as the argument key in OrderDetailFragment.
	 */
	public static final String ORDER_ID = "order_id";
	private String mOrderId;
	
	private OrderStateFragment orderStateFragment;
	/**
	 * Set only when an action request returns an OrderStatus, and non-null means LLBack returns a
	 * result.
	 */
	private OrderStatus orderStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init(), because init() creates the state fragment with this id.
		mOrderId = getIntent().getStringExtra(ORDER_ID);
		setContentView(R.layout.activity_order_detail);
		init();
	}


	/**
	 * 初始化
	 */
	private void init() {
		orderTabs = OrderTab.getOrderDetailTabs();

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.order_detail_tab);
		orderTabView = new OrderTabView(orderTabs, linearLayout, this, this);

		findViewById(R.id.order_detail_phone).setOnClickListener(this);
		findViewById(R.id.order_detail_comment).setOnClickListener(this);
		
		// buttons
		buttons = findViewById(R.id.order_detail_buttons);
		confirmButton = (Button) findViewById(R.id.order_detail_confirm);
		cancelButton = (Button) findViewById(R.id.order_detail_cancel);
		reBuyButton = (Button) findViewById(R.id.order_detail_reBuy);
		rejectButton = (Button)findViewById(R.id.order_detail_reject);
		revokeButton = (Button)findViewById(R.id.order_detail_revoke);
		
		// All buttons start hidden and appear only once a tab is selected or a status arrives.
		goneButtons();
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		reBuyButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		revokeButton.setOnClickListener(this);
		orderStateFragment = OrderStateFragment.newFragment(mOrderId);
		// Tab 0 is given its fragment here, so selectOrderState never makes an OrderDetailFragment
		// for it.
		orderTabs.get(0).setLLFragment(orderStateFragment);
		lastNorrariaFragment = orderStateFragment;
		// Only the state fragment is added now, and the other tabs add theirs on first selection.
		FragmentUtil.addFragment(this, R.id.order_detail_container, lastNorrariaFragment);
	}

	@Override
	public boolean tabClick(int position) {
		selectOrderState(position);
		return true;
	}

	public void selectOrderState(int position) {
		// Stored before the null checks, so later calls to setButtonState(String) still use the
		// newest tab.
		selectPosition = position;
		if (orderTabs == null) {
			return;
		}
		OrderTab orderTab = orderTabs.get(position);
		if (orderTab == null) {
			return;
		} else {
			LLFragment llFragment = orderTab.getLLFragment();
			// Each tab's fragment is created and added once, then reused on every later selection.
			if (llFragment == null) { // 还没创建fragment
				llFragment = OrderDetailFragment.newFragment(mOrderId);
				orderTab.setLLFragment(llFragment);
				FragmentUtil.addFragment(this, R.id.order_detail_container,
						llFragment);
			}
			// Hide and show only when switching, so selecting the current tab again changes
			// nothing.
			if (lastNorrariaFragment != null && lastNorrariaFragment != llFragment) {
				FragmentUtil.hideFragment(this, lastNorrariaFragment);
				FragmentUtil.showFragment(this, llFragment);
			}
			this.lastNorrariaFragment = llFragment;
			// Buttons are recomputed because tab 1 shows a different set than the other tabs.
			setButtonState(selectPosition);
		}
	}

	/**
	 * Pending action chosen by a button and read by the dialog's confirm listener after the user
	 * agrees.
	 */
	private String action;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_phone:
			showPhoneDialog();
			break;
		case R.id.order_detail_comment:
			// Holds until setOrderStatusHistoryResult has been called, and until then only a toast
			// is shown.
			if(orderStatusHistoryResult == null){
				LLToast.showToast(this, "请等待拉取数据");
				return;
			}
			Intent intent = new Intent(this, OrderComplainActivity.class);
			intent.putExtra("store_id", orderStatusHistoryResult.getStore_id());
			intent.putExtra("store_name", orderStatusHistoryResult.getStore_name());
			intent.putExtra("order_no", orderStatusHistoryResult.getIncrement_id());
			startActivity(intent);
			break;
		case R.id.order_detail_confirm:
			setButtonAction(CONFIRM);
			break;
		case R.id.order_detail_cancel:
			setButtonAction(CANCEL);
			break;
		case R.id.order_detail_reject:
			setButtonAction(REJECT);
			break;
		case R.id.order_detail_revoke:
			setButtonAction(REVOKE);
			break;
		case R.id.order_detail_reBuy:
			// Re-buy skips the confirmation dialog.
			reBuyOrder();
			break;
		// Views inside the phone dialog, whose click listener is this activity (see
		// showPhoneDialog).
		case R.id.store_phone:
			disPhoneDialog();
			IntentUtil.callPhone(this, storePhone);
			break;
		case R.id.service_phone:
			disPhoneDialog();
			IntentUtil.callPhone(this, servicePhone);
			break;
		}
	}

	/**
	 * Values stored in action and compared in showTipDialog and getDialogTip.
	 */
	public static final String CANCEL = "cancel";
	public static final String CONFIRM = "confirm";
	public static final String REJECT = "reject";
	public static final String REVOKE = "revoke";
	
	private void setButtonAction(String buttonAction){
		action = buttonAction;
		showTipDialog();
	}
	
	private ConfirmOrderAction confirmOrderAction;

	private void confirmOrder() {
		confirmOrderAction = new ConfirmOrderAction(mOrderId);
		AsyncHttpUtil.asyncHttpRequest(this, CONFIRM_ORDER, confirmOrderAction, this);
	}
	
	private CancelOrderAction cancelOrderAction;
	
	private void cancelOrder() {
		cancelOrderAction = new CancelOrderAction(mOrderId);
		AsyncHttpUtil.asyncHttpRequest(this, CANCEL_ORDER, cancelOrderAction, this);
	}
	
	private ReBuyOrderAction reBuyOrderAction;
	
	private void reBuyOrder() {
		reBuyOrderAction = new ReBuyOrderAction(mOrderId);
		AsyncHttpUtil.asyncHttpRequest(this, RE_BUY_ORDER, reBuyOrderAction, this);
	}
	
	private RejectOrderAction rejectOrderAction;
	
	private void rejectOrder() {
		rejectOrderAction = new RejectOrderAction(mOrderId);
		AsyncHttpUtil.asyncHttpRequest(this, REJECT_ORDER, rejectOrderAction, this);
	}
	
	private RevokeOrderAction revokeOrderAction;
	
	private void revokeOrder() {
		revokeOrderAction = new RevokeOrderAction(mOrderId);
		AsyncHttpUtil.asyncHttpRequest(this, REVOKE_ORDER, revokeOrderAction, this);
	}
	
	@Override
	public void asyncHttpCache(Object taskId, Object result) {
		
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		// taskId is the request code given to asyncHttpRequest, so each branch matches one of the
		// constants above.
		switch ((Integer)taskId) {
		case CONFIRM_ORDER:
			LLToast.showToast(this, "已确认收货");
			refreshOrderStatus(result);
			break;
		case CANCEL_ORDER:
			LLToast.showToast(this, "已取消订单");
			refreshOrderStatus(result);
			break;
		case RE_BUY_ORDER:
			LLToast.showToast(this, "已加入购物车");
			// Reloads the cart list, then opens the cart screen.
			CartManager.getInstance().getCartList();
			CartActivity.toShopCar(this);
			break;
		case REJECT_ORDER:
			LLToast.showToast(this, "已拒绝订单");
			refreshOrderStatus(result);
			break;
		case REVOKE_ORDER:
			LLToast.showToast(this, "已撤销【取消订单】");
			refreshOrderStatus(result);
			break;
		}
	}

	/**
	 * The state fragment is always refreshed, but the buttons change only when the response is an
	 * OrderStatus.
	 */
	private void refreshOrderStatus(Object result) {
		if(orderStateFragment != null){
			orderStateFragment.refreshData();
		}
		if(result != null && result instanceof OrderStatus){
			orderStatus = (OrderStatus)result;
			setButtonState(orderStatus.getStatus());
		}
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object object) {
		LLToast.showToast(this, errorMessage);
	}
	
	@Override
	public void LLBack() {
		// Without a successful action there is no new status, so no result is set and the caller
		// gets the default.
		if(orderStatus != null){
			Intent data = new Intent();
			data.putExtra(HttpKeyConstant.ORDER_ID, mOrderId);
			data.putExtra(HttpKeyConstant.ORDER_STATUS, orderStatus.getStatus());
			data.putExtra(HttpKeyConstant.ORDER_STATUS_LABEL, orderStatus.getStatus_label());
			setResult(RESULT_OK, data);
		}
		super.LLBack();
	}
	
	/**
	 * Moves both the tab strip and the fragment container to tab 1.
	 */
	public void selectDetail(){
		orderTabView.selectTab(1);
		selectOrderState(1);
	}
	
	public void goneButtons() {
		buttons.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		reBuyButton.setVisibility(View.GONE);
		rejectButton.setVisibility(View.GONE);
		revokeButton.setVisibility(View.GONE);
	}

	/**
	 * Records the status, then reapplies it to the current tab. For example, a status that arrives
	 * while tab 1 is shown still leaves only the re-buy button visible.
	 */
	public void setButtonState(String status) {
		this.status = status;
		setButtonState(selectPosition);
	}
	
	/**
	 * Position 1 shows just re-buy. Any other position asks each OrderStatusConstant predicate in
	 * turn, and any true result also reveals the container. For example, if only showCancelButton
	 * is true, the container and the cancel button are visible.
	 */
	public void setButtonState(int position) {
		goneButtons();
		if (1 == position) {
			buttons.setVisibility(View.VISIBLE);
			reBuyButton.setVisibility(View.VISIBLE);
		} else {
			if (OrderStatusConstant.showCancelButton(status)) {
				buttons.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
			}

			if (OrderStatusConstant.showConfirmButton(status)) {
				buttons.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
			}

			if (OrderStatusConstant.showRejectButton(status)) {
				buttons.setVisibility(View.VISIBLE);
				rejectButton.setVisibility(View.VISIBLE);
			}

			if (OrderStatusConstant.showRevokeButton(status)) {
				buttons.setVisibility(View.VISIBLE);
				revokeButton.setVisibility(View.VISIBLE);
			}

			if (OrderStatusConstant.showHistoryReBuyButton(status)) {
				buttons.setVisibility(View.VISIBLE);
				reBuyButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private Dialog dialog;

	/**
	 * A new dialog is built on every call, and its title comes from the current action.
	 */
	private void showTipDialog() {
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_title_2buttons, null);
		dialog.setContentView(view);
		TextView textView = (TextView) view.findViewById(R.id.dialog_title);
		textView.setText(getDialogTip(action));
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button confirm = (Button) view.findViewById(R.id.dialog_confirm);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// An action matching none of the four constants dismisses the dialog and sends
				// nothing.
				if(StringUtil.equals(CANCEL, action)){
					cancelOrder();
				}else if(StringUtil.equals(CONFIRM, action)){
					confirmOrder();
				}else if(StringUtil.equals(REJECT, action)){
					rejectOrder();
				}else if(StringUtil.equals(REVOKE, action)){
					revokeOrder();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Returns an empty string for any action other than the four constants.
	 */
	public static String getDialogTip(String action) {
		return StringUtil.equals(CANCEL, action) ? "你确定要【取消订单】吗？" : 
			StringUtil.equals(CONFIRM, action) ? "你确定要【确认收货】吗？" :
			StringUtil.equals(REJECT, action) ? "你确定要【拒绝订单】吗？" : StringUtil.equals(REVOKE, action) ? "你确定要【撤销取消订单】吗？" : "";
	}
	
	private OrderStatusHistoryResult orderStatusHistoryResult;
	
	/**
	 * The only way orderStatusHistoryResult is set, and the phone and complaint buttons wait for
	 * it.
	 */
	public void setOrderStatusHistoryResult(
			OrderStatusHistoryResult orderStatusHistoryResult) {
		this.orderStatusHistoryResult = orderStatusHistoryResult;
	}
	
	public void showPhoneDialog(){
		if(orderStatusHistoryResult == null){
			LLToast.showToast(this, "等待获取客服电话");
			return;
		}
		// Only the first store phone is used; an empty or null list keeps the previous value,
		// which starts as an empty string.
		if(orderStatusHistoryResult.getStore_phone() != null && orderStatusHistoryResult.getStore_phone().size() > 0){
			storePhone = orderStatusHistoryResult.getStore_phone().get(0);
		}
		servicePhone = OrderGoodsApplication.appConfig.getCsh();
		// The dialog is built and its labels filled only on the first call, and later calls reuse
		// it.
		if(phoneDialog == null){
			phoneDialog = new Dialog(this, R.style.DialogStyle);
			phoneDialog.setCanceledOnTouchOutside(true);
			phoneDialog.setCancelable(true);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_phones, null);
			phoneDialog.setContentView(view);
			
			TextView store_phone = (TextView)view.findViewById(R.id.store_phone);
			TextView service_phone = (TextView)view.findViewById(R.id.service_phone);
			
			store_phone.setOnClickListener(this);
			service_phone.setOnClickListener(this);
			
			store_phone.setText("商家电话：" + storePhone);
			service_phone.setText("乐来客服：" + servicePhone);
		}
		// The dialog is not shown once the activity is flagged as destroyed.
		if(!isLLDestroyed){
			phoneDialog.show();
		}
	}
	
	private String storePhone = "";
	private String servicePhone = "";
	private Dialog phoneDialog;
	
	/**
	 * Closes the phone dialog before dialing; before the first showPhoneDialog call it does
	 * nothing.
	 */
	private void disPhoneDialog(){
		if(phoneDialog != null){
			phoneDialog.dismiss();
		}
	}
}
