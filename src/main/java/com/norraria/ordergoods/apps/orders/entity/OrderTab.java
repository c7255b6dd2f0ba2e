/*
 * Describes one tab in the order screens and builds the fixed tab lists used there. A tab holds a
 * title, the state key that goes with its request, a badge count, a selection flag, an icon and
 * the fragment that shows it. getOrderStates returns the four list tabs, each keyed with one of
 * this class's constants. getOrderDetailTabs returns two tabs that carry only a title. Each call
 * builds new instances, so a caller can change selection or counts without affecting another list.
 */
package com.norraria.ordergoods.apps.orders.entity;

import com.norraria.ordergoods.LLFragment;

import java.util.ArrayList;

/**
 * 订单状态实体
 */
public class OrderTab {
	/**
	 * 全部
	 */
	public static final String ALL = "all";
	/**
	 * 待收货
	 */
	public static final String RECEIVING = "receiving";
	/**
	 * 交易成功
	 */
	public static final String COMPLETE = "complete";
	/**
	 * 退款
	 */
	public static final String REFUND = "refund";
	
	private String title;
	/**
	 * 所选标签对应的网络访问
	 */
	private String state;
	/**
	 * 标签对应的红色圆点上的数字
	 */
	private int orderNum;
	/**
	 * Whether the tab is currently highlighted. It starts false, and neither factory method sets
	 * it, so the owning screen must mark the active tab.
	 */
	private boolean selected;
	/**
	 * 标签对应的icon
	 */
	private int stateIconResId;
	
	/**
	 * Fragment shown for this tab. It stays null until setLLFragment is called, because the
	 * factory methods never assign it.
	 */
	private LLFragment llFragment;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStateIconResId() {
		return stateIconResId;
	}

	public void setStateIconResId(int stateIconResId) {
		this.stateIconResId = stateIconResId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public LLFragment getLLFragment() {
		return llFragment;
	}

	public void setLLFragment(LLFragment norrariaFragment) {
		this.llFragment = norrariaFragment;
	}

	/**
	 * Tabs are added in display order: all, receiving, complete, refund. Their badge counts are
	 * literal numbers rather than server data, so callers must overwrite them with setOrderNum to
	 * show real counts.
	 */
	public static ArrayList<OrderTab> getOrderStates() {
		final ArrayList<OrderTab> orderStates = new ArrayList<OrderTab>();
		OrderTab orderState = new OrderTab();
		orderState.setTitle("全部订单");
		orderState.setOrderNum(99);
		orderState.setState(OrderTab.ALL);
		orderStates.add(orderState);
		orderState = new OrderTab();
		orderState.setTitle("等待收货");
		orderState.setOrderNum(2);
		orderState.setState(OrderTab.RECEIVING);
		orderStates.add(orderState);
		orderState = new OrderTab();
		orderState.setTitle("交易成功");
		orderState.setOrderNum(33);
		orderState.setState(OrderTab.COMPLETE);
		orderStates.add(orderState);
		orderState = new OrderTab();
		orderState.setTitle("退款退货");
		orderState.setOrderNum(33);
		orderState.setState(OrderTab.REFUND);
		orderStates.add(orderState);
		return orderStates;
	}
	
	/**
	 * Detail tabs carry only titles. State, badge count, icon and fragment keep their defaults of
	 * null, 0, 0 and null.
	 */
	public static ArrayList<OrderTab> getOrderDetailTabs() {
		final ArrayList<OrderTab> orderStates = new ArrayList<OrderTab>();
		OrderTab orderState = new OrderTab();
		orderState.setTitle("订单状态");
		orderStates.add(orderState);
		orderState = new OrderTab();
		orderState.setTitle("订单详情");
		orderStates.add(orderState);
		return orderStates;
	}
	
	
}
