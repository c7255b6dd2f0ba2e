/*
 * Binds each LLOrder in an order list to an item_order row. A row shows the shop name, a product
 * strip built by OrderViewUtil, the item count, the formatted grand total and the status label. It
 * also has confirm, re-buy and evaluate buttons whose visibility follows the order's status
 * through OrderStatusConstant. Each bind attaches one OrderClickListener for that order to the
 * shop header, the row body and all three buttons. The listener routes every click back to the
 * OrderListFragment given at construction, which does the actual navigation or request.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.orders.OrderStatusConstant;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

/**
 * 加载订单所拥有的商品，用订单的部分商品展示出订单的黑店和售卖的商品
 *
 */
public class ListAdapter4Order extends LLBaseAdapter<LLOrder> {

	/**
	 * Receives all click callbacks. When this is null, every click in the list is ignored.
	 */
	private OrderListFragment orderListFragment;
	/**
	 * bindView casts this to Activity, so the adapter must be created with an Activity context or
	 * binding throws ClassCastException.
	 */
	private Context context;
	
	public ListAdapter4Order(Context context, List<LLOrder> list, OrderListFragment norrariaFragment) {
		super(context, list);
		this.orderListFragment = norrariaFragment;
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_order;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int itemDataPos, LLOrder order) {
		TextView text4ShopName = (TextView)viewHolder.findViewById(R.id.item_order_shop_name);
		text4ShopName.setText(order.getWholesaler_name());
		LinearLayout llItemOrderProduct = (LinearLayout)viewHolder.findViewById(R.id.item_order_products);
		OrderViewUtil.addProductsView((Activity)context, llItemOrderProduct, order.getItems());
		TextView text4Num = (TextView)viewHolder.findViewById(R.id.item_order_product_num);
		text4Num.setText("共" + order.getProductNum() + "件");
		
		// A fresh listener per bind captures this row's order, so a click acts on the order
		// currently shown rather than an earlier occupant of the recycled view.
		OrderClickListener orderClickListener = new OrderClickListener(order);
		viewHolder.findViewById(R.id.item_cart_store_view).setOnClickListener(orderClickListener);
		viewHolder.findViewById(R.id.item_order_view).setOnClickListener(orderClickListener);
		
		TextView text4Amount = (TextView)viewHolder.findViewById(R.id.item_order_amount);
		// The grand total arrives as a string. It is converted with StringUtil.str2Double,
		// formatted by MathUtil.dot2, and prefixed with the money_sign string resource.
		text4Amount.setText(context.getResources().getString(R.string.money_sign) +
				MathUtil.dot2(StringUtil.str2Double(order.getGrand_total())));
		TextView tvOrdStatus = (TextView)viewHolder.findViewById(R.id.item_order_status);
		tvOrdStatus.setText(order.getStatus_label());
		String ordStatus = order.getStatus();
		Button btnConfirm = (Button)viewHolder.findViewById(R.id.item_order_confirm);
		Button btnReBuy = (Button)viewHolder.findViewById(R.id.item_order_rebuy);
		Button btnEvaluate = (Button)viewHolder.findViewById(R.id.item_order_evaluate);
		
		btnConfirm.setOnClickListener(orderClickListener);
		btnReBuy.setOnClickListener(orderClickListener);
		btnEvaluate.setOnClickListener(orderClickListener);
		
		// Each visibility check sets both VISIBLE and GONE explicitly, for the same recycling
		// reason as above. Confirm shows only for held or processing-stage statuses; re-buy shows
		// for the finished statuses listed in OrderStatusConstant.
		if(OrderStatusConstant.showConfirmButton(ordStatus)) {
			btnConfirm.setVisibility(View.VISIBLE);
		} else {
			btnConfirm.setVisibility(View.GONE);
		}
		if(OrderStatusConstant.showListReBuyButton(ordStatus)) {
			btnReBuy.setVisibility(View.VISIBLE);
		} else {
			btnReBuy.setVisibility(View.GONE);
		}
		// A complete order can be reviewed.
		btnEvaluate.setVisibility(StringUtil.equals(OrderStatusConstant.COMPLETE, ordStatus) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * One listener serves the shop header, the row body and the buttons, dispatching on the
	 * clicked view id.
	 */
	class OrderClickListener implements View.OnClickListener {

		private LLOrder order;
		
		public OrderClickListener(LLOrder order) {
			super();
			this.order = order;
		}

		@Override
		public void onClick(View v) {
			// Checks for a missing fragment before dispatching, so clicks on a detached list do
			// nothing.
			if(orderListFragment == null) return;
			// Dispatches on the clicked view's id. Ids outside the five handled cases are ignored.
			switch (v.getId()) {
			case R.id.item_cart_store_view://点击黑店和箭头进入店铺
				orderListFragment.goStore(order);
				break;
			case R.id.item_order_view://点击订单
				orderListFragment.orderDetail(order);
				break;
			case R.id.item_order_confirm://确认收货
				orderListFragment.orderConfirm(order);
				break;
			case R.id.item_order_rebuy://再次购买
				orderListFragment.orderReBuy(order);
				break;
			case R.id.item_order_evaluate://评价
				orderListFragment.orderEvaluate(order);
				break;
			default:
				break;
			}
		}
		
	}

}
