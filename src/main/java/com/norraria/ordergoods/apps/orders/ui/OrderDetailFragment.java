/*
 * Loads one order with OrderDetailAction when its view is created, then fills a list of the
 * ordered products along with a header and a footer of order fields. It also passes the order
 * status to the hosting OrderDetailActivity, which uses it to decide which action buttons to show,
 * so it works only inside that activity. Tapping the store header opens that store's products,
 * using the order loaded by the response.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.apps.orders.entity.OrderProduct;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends LLFragment implements AsyncHttpUICallBack, View.OnClickListener {
	private ListView listView;
	private String mOrderId;

	/**
	 * The order id is the only argument, and onCreateView reads it back from the arguments.
	 */
	public static OrderDetailFragment newFragment(String orderId) {
		OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString(OrderDetailActivity.ORDER_ID, orderId);
		orderDetailFragment.setArguments(args);
		return orderDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a BaseActivity, and asyncHttpSuccess later also casts it to
		// OrderDetailActivity.
		mActivity = (BaseActivity) getActivity();
		// Requires the fragment to have been made by newFragment, since getArguments() is null
		// otherwise.
		mOrderId = getArguments().getString(OrderDetailActivity.ORDER_ID);
		mView = inflater.inflate(R.layout.fragment_order_detail, null);
		initView();
		// The order is requested again every time the view is created.
		getOrderDetail();
		return mView;
	}

	private void initView() {
		listView = (ListView) mView.findViewById(R.id.order_detail_listView);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		// Header and footer are added before any adapter is set in asyncHttpSuccess.
		headerView = inflater.inflate(R.layout.order_detail_header, null);
		storeNameText = (TextView) headerView.findViewById(R.id.order_detail_store_name);
		storeTipText = (TextView) headerView.findViewById(R.id.order_detail_store_tip);
		View storeView = headerView.findViewById(R.id.order_detail_store_view);
		storeView.setOnClickListener(this);

		footerView = inflater.inflate(R.layout.order_detail_footer, null);
		subText = (TextView) footerView.findViewById(R.id.order_detail_sub);
		personText = (TextView) footerView.findViewById(R.id.order_detail_person);
		phoneText = (TextView) footerView.findViewById(R.id.order_detail_phone);
		addressText = (TextView) footerView.findViewById(R.id.order_detail_address);
		NoText = (TextView) footerView.findViewById(R.id.order_detail_no);
		createTimeText = (TextView) footerView.findViewById(R.id.order_detail_create_time);
		payMethodText = (TextView) footerView.findViewById(R.id.order_detail_pay_method);
		remarksText = (TextView) footerView.findViewById(R.id.order_detail_remarks);

		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
	}

	private View headerView;
	private TextView storeNameText;
	private TextView storeTipText;
	private View footerView;
	private TextView subText;
	private TextView personText;
	private TextView phoneText;
	private TextView addressText;
	private TextView NoText;
	private TextView createTimeText;
	private TextView payMethodText;
	private TextView remarksText;
	OrderDetailAction orderDetailAction;
	private ArrayList<OrderProduct> orderProducts;

	private void getOrderDetail() {
		orderDetailAction = new OrderDetailAction(mOrderId);
		// Request code 1 is not checked in the callbacks, because this fragment sends only this
		// one request.
		AsyncHttpUtil.asyncHttpRequest(this, 1, orderDetailAction, this);

	}

	@Override
	public void asyncHttpCache(Object taskId, Object result) {

	}

	LLOrder order;
	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		// Any result that is not an LLOrder leaves the screen unchanged.
		if (result != null && result instanceof LLOrder) {
			order = (LLOrder) result;
			String status = order.getStatus();

			// 设置按钮显示状态
			((OrderDetailActivity) mActivity).setButtonState(status);

			// 列表
			orderProducts = order.getItems();
			// A new adapter is made for each response, replacing the previous product list.
			OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(mActivity, orderProducts);
			listView.setAdapter(orderDetailAdapter);
			// header
			storeNameText.setText(order.getWholesaler_name());

			// footer
			subText.setText("¥" + MathUtil.dot2(StringUtil.str2Double(order.getTotals().getGrand_total())));

			// Name and comment are HTML-escaped before Html.fromHtml, so any markup they contain
			// is shown as text.
			String person = "<font color=#666666>收货人　：</font><font color=#333333>" + TextUtils.htmlEncode(order.getName()) + "</font>";
			personText.setText(Html.fromHtml(person));

			String phone = "<font color=#666666>联系电话：</font><font color=#333333>" + order.getPhone() + "</font>";
			phoneText.setText(Html.fromHtml(phone));

			addressText.setText(order.getAddress());

			String NO = "<font color=#666666>订单编号：</font><font color=#333333>" + order.getIncrement_id() + "</font>";
			NoText.setText(Html.fromHtml(NO));

			String time = "<font color=#666666>下单时间：</font><font color=#333333>" + order.getCreated_at() + "</font>";
			createTimeText.setText(Html.fromHtml(time));

			String payMethod = "<font color=#666666>支付方式：</font><font color=#333333>"
					+ StringUtil.getPayMethodStr(order.getPayment_method()) + "</font>";
			payMethodText.setText(Html.fromHtml(payMethod));
			
			
			String comment = order.getComment();
			// An empty comment is replaced with the placeholder text.
			if(StringUtil.isNull(comment)){
				comment = "无";
			}
			String commentStr = "<font color=#666666>订单备注：</font><font color=#333333>" + TextUtils.htmlEncode(comment) + "</font>";
			remarksText.setText(Html.fromHtml(commentStr));
			
			// Found in the fragment's main view, not in the header or footer.
			TextView storeSendPromiseText = (TextView)mView.findViewById(R.id.order_detail_store_send_promise);
			storeSendPromiseText.setText(order.getWholesaler_delivery_time());
		}
	}

	/**
	 * Failures show nothing in this fragment.
	 */
	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object object) {

	}

	public class OrderDetailAdapter extends LLBaseAdapter<OrderProduct> {

		public OrderDetailAdapter(Context context, List<OrderProduct> datas) {
			super(context, datas);
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_order_detail;
		}

		@Override
		public void bindView(ViewHolder viewHolder, int position, OrderProduct pro) {
			ImageView proIcon = (ImageView) viewHolder.findViewById(R.id.item_order_detail_product_icon);
			TextView tv_pro_name = (TextView) viewHolder.findViewById(R.id.item_order_detail_product_name);
			TextView tv_pro_price = (TextView) viewHolder.findViewById(R.id.item_order_detail_product_price);
			TextView tv_pro_num = (TextView) viewHolder.findViewById(R.id.item_order_detail_product_num);

			BitmapUtil.setImageBitmap(proIcon, pro.getImage(), R.mipmap.img_default_232);
			tv_pro_name.setText(pro.getName());
			tv_pro_num.setText("x" + pro.getQty());
			tv_pro_price.setText("￥" + MathUtil.dot2(StringUtil.str2Double(pro.getPrice())));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_store_view:
			// Uses the id and name of the order stored by the last successful response.
			StoreProductActivity.toStoreProducts(mActivity, order.getWholesaler_id(), order.getWholesaler_name());
			break;
		}

	}

}
