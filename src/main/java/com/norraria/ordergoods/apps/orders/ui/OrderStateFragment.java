/*
 * Loads one order's status history and shows it as a timeline list, then passes the result to the
 * host OrderDetailActivity to set the title, button state and stored history. The order id comes
 * from the fragment arguments, and refreshData repeats the same request. The first reply that
 * reports a "complete" status makes the host switch to its detail view; later refreshes do not.
 * The casts need the host activity to be an OrderDetailActivity.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.orders.entity.OrderStatusHistory;
import com.norraria.ordergoods.apps.orders.entity.OrderStatusHistoryResult;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.List;

public class OrderStateFragment extends LLFragment implements AsyncHttpUICallBack{

	private String orderId;

	private ListView listView;

	/**
	 * True until the first reply, success or failure, so the automatic switch to details happens
	 * at most once per fragment.
	 */
	private boolean first=true;

	public static OrderStateFragment newFragment(String orderId){
		OrderStateFragment orderStateFragment=new OrderStateFragment();
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args=new Bundle();
		args.putString(OrderDetailActivity.ORDER_ID, orderId);
		orderStateFragment.setArguments(args);
		return orderStateFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity=(BaseActivity) getActivity();
		orderId=getArguments().getString(OrderDetailActivity.ORDER_ID);
		mView=inflater.inflate(R.layout.fragment_order_state, null);
		initView();
		getOrderStatusHistory();
		return mView;
	}

	private void initView(){
		listView=(ListView) mView.findViewById(R.id.order_state_listView);
	}

	OrderStatusHistoryAction orderStatusHistoryAction;
	public void getOrderStatusHistory(){
		orderStatusHistoryAction=new OrderStatusHistoryAction(orderId);
		// A fixed task id of 1 is enough here because this fragment sends only one kind of
		// request.
		AsyncHttpUtil.asyncHttpRequest(this, 1, orderStatusHistoryAction, this);
	}

	@Override
	public void asyncHttpCache(Object taskId, Object data) {
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int code, Object data) {
		// Any other result, including a raw response with a nonzero code, changes nothing on
		// screen but still clears first.
		if(data!=null && data instanceof OrderStatusHistoryResult){
			OrderStatusHistoryResult orderStatusHistoryResult=(OrderStatusHistoryResult)data;
			((OrderDetailActivity)mActivity).setOrderStatusHistoryResult(orderStatusHistoryResult);
			mActivity.setLLTitle(orderStatusHistoryResult.getStore_name());
			listView.setAdapter(new StateListAdapter(mActivity, orderStatusHistoryResult.getItems()));
			String status=orderStatusHistoryResult.getStatus();
			((OrderDetailActivity)mActivity).setButtonState(status);
			// Only on the first reply, and only when the status equals "complete" exactly.
			if(first && StringUtil.equals("complete", status)){
				((OrderDetailActivity)mActivity).selectDetail();
			}
		}
		first=false;
	}

	@Override
	public void asyncHttpFailed(Object taskId, int code, String tip, Object object) {
		first=false;
	}
	@Override
	public void refreshData() {
		getOrderStatusHistory();
	}

	public class StateListAdapter extends LLBaseAdapter<OrderStatusHistory>{

		/**
		 * Captured when the adapter is built and used to spot the last row; a null list leaves it
		 * at 0, so no row is treated as last.
		 */
		int size=0;

		public StateListAdapter(Context mContext, List<OrderStatusHistory> list) {
			super(mContext, list);
			if(list!=null){
				size=list.size();
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.item_order_state;
		}

		@Override
		public void bindView(ViewHolder vh, int position, OrderStatusHistory t) {
			View top=vh.findViewById(R.id.item_order_state_top);
			View bottom=vh.findViewById(R.id.item_order_state_bottom);
			View line=vh.findViewById(R.id.item_order_state_line);
			View bottomLine=vh.findViewById(R.id.item_order_state_bottom_line);
			TextView labelTextView=(TextView)vh.findViewById(R.id.item_order_state_label);
			TextView timeTextView=(TextView)vh.findViewById(R.id.item_order_state_time);
			labelTextView.setText(t.getStatus());
			timeTextView.setText(t.getCreated_at());
			// The first row hides its upper connector and gets darker text; every other row shows
			// the connector in grey.
			if(position==0){
				top.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
				labelTextView.setTextColor(Color.rgb(51, 51, 51));
				timeTextView.setTextColor(Color.rgb(102, 102, 102));
			}else{
				top.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				labelTextView.setTextColor(Color.rgb(160, 160, 160));
				timeTextView.setTextColor(Color.rgb(160, 160, 160));
			}
			// The last row hides its lower connector and shows the closing line. With one item,
			// position 0 is both first and last, so both connectors are hidden.
			if(size-1==position){
				bottomLine.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.INVISIBLE);
			}else{
				bottomLine.setVisibility(View.GONE);
				bottom.setVisibility(View.VISIBLE);
			}
		}

	}
}
