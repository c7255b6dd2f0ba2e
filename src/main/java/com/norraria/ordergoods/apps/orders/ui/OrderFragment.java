/*
 * Orders screen that shows one OrderListFragment per order-state tab inside a shared container.
 * Tabs come from OrderTab.getOrderStates and are drawn by OrderTabView, which reports clicks to
 * tabClick. selectOrderState creates each tab's list fragment the first time the tab is selected
 * and stores it on its OrderTab. It then hides the fragment shown before and shows the selected
 * one, so each list keeps its state between tab switches.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.orders.entity.OrderTab;

import java.util.ArrayList;

/**
 * 订单列表
 * 
 */
public class OrderFragment extends LLFragment implements OrderTabView.OrderTabOnClick {
	
	private LinearLayout tabLinearLayout;
	private OrderTabView tabView;
	ArrayList<OrderTab> orderStates;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		mView = inflater.inflate(R.layout.fragment_order, null);
		initView();
		return mView;
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void refreshData() {
		selectOrderState(true);
	}

	/**
	 * Defaults to 0, so the first tab is shown when the view is built.
	 */
	private int selectPosition;

	/**
	 * @param refresh 是否刷新新订单
	 */
	public void selectOrderState(boolean refresh) {
		if (orderStates != null) {
			OrderTab orderTab = orderStates.get(selectPosition);
			if (orderTab != null) {
				OrderListFragment fragment = (OrderListFragment) orderTab
						.getLLFragment();
				// A fragment is only created once per tab; a fragment that is just created loads
				// on its own, so refresh only applies to one that already exists.
				if (fragment == null) {
					fragment = OrderListFragment.newOrderListFragment(orderTab
							.getState());
					orderTab.setLLFragment(fragment);
					FragmentUtil.addFragment(mActivity,
							R.id.fragment_order_list_container, fragment);
				} else {
					if(refresh){
						fragment.refreshData();
					}
				}
				if (lastNorrariaFragment != fragment) {
					// On the first selection nothing was shown before, so the added fragment is
					// only recorded, with no hide or show.
					if(lastNorrariaFragment != null){
						FragmentUtil.hideFragment(mActivity, lastNorrariaFragment);
						FragmentUtil.showFragment(mActivity, fragment);
					}
					lastNorrariaFragment = fragment;
				}
			}
		}
	}

	private void initView() {
		((TextView)mView.findViewById(R.id.orders_title)).setText("订单");
		tabLinearLayout = (LinearLayout) mView
				.findViewById(R.id.linearlayout_order_tab);
		orderStates = OrderTab.getOrderStates();
		tabView = new OrderTabView(orderStates,
				tabLinearLayout, mActivity, this);
		selectOrderState(false);
	}

	@Override
	public boolean tabClick(int index) {
		selectPosition = index;
		// Switching tabs never reloads a list that is already loaded; refreshData and
		// refreshNewOrder do that.
		selectOrderState(false);
		return true;
	}

	/**
	 * 刷新订单状态
	 */
	public void refreshOrderStatus(Intent intent) {
		if(lastNorrariaFragment != null && intent != null) {
			lastNorrariaFragment.refreshOrderStatus(intent);
		}
	}

	/**
	 * 刷新新订单列表
	 */
	public void refreshNewOrder() {
		// Jumps to the first tab, the one refreshNewOrder treats as the new-orders list, and
		// reloads it if it already exists.
		selectPosition = 0;
		selectOrderState(true);
	}

	private OrderListFragment lastNorrariaFragment;
}
