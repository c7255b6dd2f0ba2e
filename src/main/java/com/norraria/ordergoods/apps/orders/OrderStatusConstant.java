/*
 * Decides which order action buttons to show for a given order status string. Each show method
 * compares the status against a fixed subset of the status constants using StringUtil.equals. It
 * returns true on the first match and false otherwise. Callers such as the order list adapter pass
 * the order's raw status straight in and set button visibility from the result.
 */
package com.norraria.ordergoods.apps.orders;

import com.norraria.ordergoods.utils.StringUtil;

public class OrderStatusConstant {
	
	/**
	 * 新订单
	 **/
	public static final String NEW = "";
	/**
	 * 挂起订单
	 **/
	public static final String HOLDED = "holded";
	/**
	 * 货到付款
	 **/
	public static final String PENDING = "pending";
	/**
	 * 处理中
	 **/
	public static final String PROCESSING = "processing";
	/**
	 * 处理中-备货中
	 **/
	public static final String PROCESSING_RECEIVE = "processing_receive";
	/**
	 * 处理中-拣货中
	 **/
	public static final String PROCESSING_SHIPPING = "processing_shipping";
	/**
	 * 已接收申请,待退款
	 **/
	public static final String WAITING_REFUND = "waiting_refund";
	/**
	 * 已退款
	 **/
	public static final String REFUND = "refund";
	/**
	 * 交易完成
	 **/
	public static final String COMPLETE = "complete";
	/**
	 * 已拒绝申请,订单取消
	 **/
	public static final String REJECTED_CLOSED = "rejected_closed";
	/**
	 * 已拒绝申请,待发货
	 **/
	public static final String REJECTED_REFUND = "rejected_refund";
	/**
	 * 已拒绝申请,待退款
	 **/
	public static final String REJECTED_WAITING_REFUND = "rejected_waiting_refund";
	/**
	 * 已取消
	 **/
	public static final String CANCELED = "canceled";
	
	/**
	 * 已关闭
	 **/
	public static final String CLOSED = "closed";
	
	
	/**
	 * 在订单列表中是否显示再次购买按钮
	 **/
	public static boolean showListReBuyButton(String status) {
		// Re-buy is offered once an order has left the active flow: canceled, closed,
		// refund-related, rejected and complete statuses. Any other status, including pending,
		// held and the processing stages, falls through to false.
		if (StringUtil.equals(CANCELED, status)) {
			return true;
		}
		if (StringUtil.equals(CLOSED, status)) {
			return true;
		}
		if (StringUtil.equals(WAITING_REFUND, status)) {
			return true;
		}
		if (StringUtil.equals(REFUND, status)) {
			return true;
		}
		if (StringUtil.equals(REJECTED_CLOSED, status)) {
			return true;
		}
		if (StringUtil.equals(COMPLETE, status)) {
			return true;
		}
		if (StringUtil.equals(REJECTED_REFUND, status)) {
			return true;
		}
		if (StringUtil.equals(REJECTED_WAITING_REFUND, status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 在历史订单列表中是否显示再次购买按钮
	 **/
	public static boolean showHistoryReBuyButton(String status) {
		return false;
	}
	
	/**
	 * 在历史订单列表中是否显示申请退款按钮
	 **/
	public static boolean showCancelButton(String status) {
		// Cancel is offered only while the order is new, pending or in one of the three processing
		// stages. Once it is held, refunded, closed or complete, this returns false.
		if (StringUtil.equals(NEW, status)) {
			return true;
		}
		if (StringUtil.equals(PENDING, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_RECEIVE, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_SHIPPING, status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 在历史订单列表中是否显示确认收货按钮
	 **/
	public static boolean showConfirmButton(String status) {
		// Accepts exactly the same three statuses as showRejectButton, so the confirm and reject
		// buttons are always shown or hidden together.
		if (StringUtil.equals(HOLDED, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_RECEIVE, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_SHIPPING, status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 在历史订单列表中是否显示拒绝收货按钮
	 **/
	public static boolean showRejectButton(String status) {
		if (StringUtil.equals(HOLDED, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_RECEIVE, status)) {
			return true;
		}
		if (StringUtil.equals(PROCESSING_SHIPPING, status)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 撤销退款申请
	 */
	public static boolean showRevokeButton(String status) {
		// HOLDED is the only status that enables the revoke button.
		if (StringUtil.equals(HOLDED, status)) {
			return true;
		}
		return false;
	}
	
}
