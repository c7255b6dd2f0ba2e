/*
 * Shows a paged list of orders filtered by a state string, and runs the actions the adapter calls
 * back for each order: confirm receipt, buy again, open details, open the store and evaluate.
 * Pulling down reloads from page 1, and scrolling near the end fetches further pages. Every
 * request goes through AsyncHttpUtil with this fragment as the callback, and the integer task id
 * given at request time picks the branch in asyncHttpSuccess or asyncHttpFailed. mOrder holds the
 * order last acted on, and status replies are written into that object before the adapter is told
 * to redraw.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CartActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.apps.orders.entity.OrderStatus;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;
import com.norraria.ordergoods.entity.LLPageInfo;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderListFragment extends LLFragment implements AsyncHttpUICallBack{
	/**
	 * Task ids sent with each request and switched on in both callbacks, so every request kind
	 * needs its own value.
	 */
	private final int ORDER_LIST=1;
	private final int ORDER_CONFIRM=2;// 确认收货
	private final int ORDER_STATUS=3;// 获取订单状态
	private final int ORDER_REBUY=4;// 再次购买
	//列表控件
	PullToRefreshListView mListView;
	private ListAdapter4Order listAdapter4Order;
	//列表数据
	private ArrayList<LLOrder> orderInfos=new ArrayList<LLOrder>();
	private ListView listView;
	private View loadMoreView;
	private TextView loadMoreTip;
	private LLPageInfo currentPageInfo;// 当前加载分页数据
	/**
	 * Guards list requests: it is set when one is sent and cleared by either branch of
	 * setOrderData or by a list failure. While it is set, getOrderList sends nothing, so repeated
	 * scroll events cannot stack page requests.
	 */
	private boolean loadingMore=false;
	private OrderListAction orderListAction;

	private String state;// 列表状态
	private View view4Empty;

	private ProgressBar loadMoreProgressBar;
	/**
	 * The order the user last acted on; confirm, status and rebuy replies read or update this
	 * object, so it must be set before each of those requests is sent.
	 */
	private LLOrder mOrder;
	private OrderStatusAction orderStatusAction;
	ConfirmOrderAction orderConfirmAction;
	private Dialog dialogConfirm;
	private DialogClickListener dialogClickListener=new DialogClickListener();
	private ReBuyOrderAction reBuyOrderAction;
	/**
	 * Request code for the detail screen; it goes to the host activity's startActivityForResult,
	 * so the result returns to that activity rather than to this fragment.
	 */
	public static final int ORDER_DETAIL=133;
	
	/**
	 * The type is kept in the fragment arguments, which the system hands back when it recreates
	 * the fragment; refreshData rebuilds the action from state if it is null.
	 */
	public static OrderListFragment newOrderListFragment(String type){
		OrderListFragment orderListFragment=new OrderListFragment();
		Bundle args=new Bundle();
		args.putString(HttpKeyConstant.STATE, type);
		orderListFragment.setArguments(args);
		orderListFragment.orderListAction=new OrderListAction(type, 1, 0);
		return orderListFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity=(BaseActivity) getActivity();
		// getArguments is only filled by newOrderListFragment, so the fragment must be created
		// through that method.
		state=getArguments().getString(HttpKeyConstant.STATE);
		mView=inflater.inflate(R.layout.fragment_order_list, null);
		initView();
		initData();
		return mView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 刷新数据
	 */
	public void refreshData(){
		//刷新列表重置加载页数
		if(orderListAction==null){
			orderListAction=new OrderListAction(state, 1, 0);
		}else{
			// Reuses the existing action but sets it back to the first page, so a refresh reloads
			// from the top.
			orderListAction.setPage(1, 0);
		}
		getOrderList();
	}
	
	/**
	 * 获取数据
	 */
	private void getOrderList(){
		if(!loadingMore){
			loadingMore=true;
			AsyncHttpUtil.asyncHttpRequest(this, ORDER_LIST, orderListAction, this);
		}
	}
	public void initData() {
		refreshData();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// initView sets only pull-from-start mode, so this branch covers the pull-down
				// gesture; loading at the bottom is left to the scroll listener.
				if (mListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) // 判断是否是下拉刷新
				{
					refreshData();
				}
			}
		});
	}
	private void setLoadMoreView(){
		loadMoreView=LayoutInflater.from(getActivity()).inflate(R.layout.load_more, null);
		loadMoreTip=(TextView) loadMoreView.findViewById(R.id.load_more_tip);
		loadMoreProgressBar=(ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
		
		// The footer holds the load-more tip and spinner; showEmpty hides it when there are no
		// rows.
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(currentPageInfo!=null){
					// Prefetch rule: runs while pages remain and the last visible row is within
					// four of the total, which counts the footer. Example: first 10, 6 visible, 20
					// total gives 10+6+4=20 ≥ 20, so a load starts; onScroll keeps firing, and
					// loadingMore drops the repeats.
					if(currentPageInfo.getCurrentPage()<currentPageInfo.getLastPage() && firstVisibleItem+visibleItemCount+4>=totalItemCount){
						loadMoreData();
					}
				}
			}
			
		});
		
	}
	// 设置加载数据显示状态
	private void setLoadMoreTip(){
		// Once the current page reaches the last page, the tip shows the finished text plus the
		// adapter's row count and the spinner is hidden; before that, the loading text and spinner
		// show.
		if(currentPageInfo.getCurrentPage()>=currentPageInfo.getLastPage()){
			String tip="加载完毕";
			if(listAdapter4Order!=null){
				tip+="，共"+listAdapter4Order.getCount()+"条数据";
			}
			loadMoreTip.setText(tip);
			loadMoreProgressBar.setVisibility(View.GONE);
		}else{
			loadMoreTip.setText("正在加载数据");
			loadMoreProgressBar.setVisibility(View.VISIBLE);
		}
	}
	private void loadMoreData(){
		getOrderList();
	}
	public void initView() {
		view4Empty=mView.findViewById(R.id.fragment_order_list_empty);
		mListView=(PullToRefreshListView) mView.findViewById(R.id.order_listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.getRefreshableView().setFastScrollEnabled(false);
		listView=mListView.getRefreshableView();
		
		
		setLoadMoreView();
		initPullToRefresh();
	}

	private void initPullToRefresh(){
		ILoadingLayout startLabels = mListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("订货上乐来，不只是省钱");
	}
	@SuppressWarnings("unchecked")
	private void setOrderData(Object object){
		LLPageInfo norrariaPageInfoTemp=null;
		ArrayList<LLOrder> orderInfosTemp=null;
		// A result that is not an LLPageInfo leaves both temporaries null and falls through to the
		// first-page branch.
		if(object!=null && object instanceof LLPageInfo){
			norrariaPageInfoTemp=(LLPageInfo) object;
			orderInfosTemp=(ArrayList<LLOrder>) norrariaPageInfoTemp.getData();
		}
		// A page number above 1 means appended rows: they are added to the existing list, and only
		// the current page number is copied, so the last page kept from the first reply stays.
		// Page 1 replaces the list, adapter and page info.
		if(norrariaPageInfoTemp!=null && norrariaPageInfoTemp.getCurrentPage()>1){// 加载更多
			if(loadingMore){
				loadingMore=false;
				currentPageInfo.setCurrentPage(norrariaPageInfoTemp.getCurrentPage());
				orderInfos.addAll(orderInfosTemp);
				listAdapter4Order.notifyDataSetChanged();
			}
			setLoadMoreTip();
			showEmpty();
		}else{// 第一页数据
			loadingMore=false;
			// The adapter is built on this same list object, so later addAll calls appear after
			// notifyDataSetChanged without a new adapter.
			orderInfos=orderInfosTemp;
			listAdapter4Order=new ListAdapter4Order(mActivity, orderInfos, this);
			mListView.setAdapter(listAdapter4Order);
			currentPageInfo=norrariaPageInfoTemp;
			setLoadMoreTip();
			showEmpty();
		}
	}
	/**
	 * Shows the empty view or the footer, never both; a null list counts as empty.
	 */
	private void showEmpty(){
		if(orderInfos==null || orderInfos.size()==0){
			view4Empty.setVisibility(View.VISIBLE);
			loadMoreView.setVisibility(View.GONE);
		}else{
			view4Empty.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void asyncHttpCache(Object taskId, Object result) {
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		// Every reply closes the loading dialog, including replies to tasks that did not open it.
		mActivity.disDialog4LoadData();
		String tip;
		switch ((Integer)taskId) {
			case ORDER_LIST:// 获取订单列表
				setOrderData(result);
				mListView.onRefreshComplete();
				break;
			case ORDER_CONFIRM:// 确认收货
				tip="已确认收货";
				LLToast.showToast(mActivity, tip);
				// The confirm reply goes through refreshOrderStatus, which marks the order
				// complete unless the reply is an OrderStatus with non-blank fields.
				refreshOrderStatus(result);
				break;
			case ORDER_STATUS:// 获取订单状态#刷新
				refreshOrderStatus(result);
				break;
			case ORDER_REBUY:// 再次购买
				LLToast.showToast(mActivity, "已加入购物车");
				// Reloads the cart list before opening the cart screen, so the rebought items can
				// be shown.
				CartManager.getInstance().getCartList();
				CartActivity.toShopCar(mActivity);
				break;
		}
	}
	/**
	 * 更新订单状态
	 * @param result
	 */
	private void refreshOrderStatus(Object result){
		// 确认收货成功-刷新列表
		if(mOrder!=null && listAdapter4Order!=null){
			// Defaults used when the reply is not an OrderStatus; fields that come back blank are
			// replaced with them below.
			String status="complete";
			String status_label="已完成";
			if(result!=null && result instanceof OrderStatus){
				OrderStatus orderStatus=(OrderStatus) result;
				status=orderStatus.getStatus();
				status_label=orderStatus.getStatus_label();
			}
			if(StringUtil.isNull(status)){
				status="complete";
			}
			if(StringUtil.isNull(status_label)){
				status_label="已完成";
			}
			mOrder.setStatus(status);
			mOrder.setStatus_label(status_label);
			listAdapter4Order.notifyDataSetChanged();
		}
	}
	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage,
			Object o) {
		mActivity.disDialog4LoadData();
		switch ((Integer)taskId) {
			case ORDER_LIST:// 获取订单列表
				if(mListView!=null){
					mListView.onRefreshComplete();
				}
				// On a list failure the rows already shown stay, and the guard is cleared so a
				// pull or scroll can try again.
				showEmpty();
				loadingMore=false;
				break;
			case ORDER_CONFIRM:// 确认收货
				LLToast.showToast(mActivity, errorMessage);
				// For any error id other than 1, the order's real status is fetched with
				// getOrderStatus, which shows a loading dialog until the reply arrives.
				if(1!=errorId){
					getOrderStatus();
				}
				break;
			case ORDER_STATUS:// 获取订单状态#刷新失败
				LLToast.showToast(mActivity, "获取订单状态失败，请手动刷新订单列表");
				break;
			case ORDER_REBUY:// 再次购买
				LLToast.showToast(mActivity, errorMessage);
				break;
		}
	}
	/**
	 * 再次购买
	 * @param order 订单信息
	 */
	public void orderReBuy(LLOrder order){
		if(order!=null){
			mOrder=order;
			reBuyOrderAction=new ReBuyOrderAction(mOrder.getId());
			AsyncHttpUtil.asyncHttpRequest(this, ORDER_REBUY, reBuyOrderAction, this);
		}
	}
	/**
	 * 已发货-确认收货
	 * @param order
	 */
	public void orderConfirm(LLOrder order){
		// The order is stored first because the dialog's confirm button reads mOrder's id when
		// pressed.
		mOrder=order;
		showDialogConfirm();
	}
	// 确认收货对话框
	private void showDialogConfirm(){
		if(mOrder!=null){
			// A new dialog is built on each call; dialogConfirm keeps the latest one so
			// disDialogConfirm can dismiss it.
			dialogConfirm=new Dialog(mActivity, R.style.DialogStyle);
			View view=LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_2buttons, null);
			dialogConfirm.setContentView(view);
			TextView titleTv=(TextView) view.findViewById(R.id.dialog_title);
			titleTv.setText(OrderDetailActivity.getDialogTip("confirm"));
			Button confirmBtn=(Button) view.findViewById(R.id.dialog_confirm);
			confirmBtn.setOnClickListener(dialogClickListener);
			view.findViewById(R.id.dialog_cancel).setOnClickListener(dialogClickListener);
			dialogConfirm.show();
		}
	}
	// 发送确认订单请求
	private void orderConfirm(String orderId){
		orderConfirmAction=new ConfirmOrderAction(orderId);
		AsyncHttpUtil.asyncHttpRequest(this, ORDER_CONFIRM, orderConfirmAction, this);
	}
	// 对话框点击监听
	class DialogClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_confirm:
					disDialogConfirm();
					orderConfirm(mOrder.getId());
					break;
				case R.id.dialog_cancel:
					disDialogConfirm();
					break;
			}
		}
		
	}
	private void disDialogConfirm(){
		if(dialogConfirm!=null && dialogConfirm.isShowing()){
			dialogConfirm.dismiss();
		}
	}
	/**
	 * 刷新订单状态
	 * @param intent 订单详情页传过来的信息
	 */
	public void refreshOrderStatus(Intent intent){
		// Acts only when an earlier action such as orderDetail has recorded mOrder and the intent
		// carries all three extras non-blank.
		if(mActivity!=null && listAdapter4Order!=null && mOrder!=null && intent!=null){
			String orderId=intent.getStringExtra(HttpKeyConstant.ORDER_ID);
			String status=intent.getStringExtra(HttpKeyConstant.ORDER_STATUS);
			String statusLable=intent.getStringExtra(HttpKeyConstant.ORDER_STATUS_LABEL);
			if(StringUtil.isNull(orderId) || StringUtil.isNull(status) || StringUtil.isNull(statusLable)){
				return;
			}
			// Applies the change only when the id matches mOrder and the status differs; results
			// for any other order are ignored.
			if(StringUtil.equals(orderId, mOrder.getId()) && !StringUtil.equals(status, mOrder.getStatus())){// 同一个订单订单状态改变#刷新列表
				mOrder.setStatus(status);
				mOrder.setStatus_label(statusLable);
				if(listAdapter4Order!=null)
					listAdapter4Order.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 点击已发货【确认收货】获取失败刷新获取订单状态 
	 */
	private void getOrderStatus(){
		if(mOrder!=null){
			mActivity.showDialog4LoadData();
			orderStatusAction=new OrderStatusAction(mOrder.getId());
			AsyncHttpUtil.asyncHttpRequest(this, ORDER_STATUS, orderStatusAction, this);
		}
	}
	/**
	 * 查看订单详情
	 * @param order 
	 */
	public void orderDetail(LLOrder order){
		mOrder=order;
		Intent intent=new Intent(mActivity, OrderDetailActivity.class);
		// The id goes under the literal key "order_id" rather than a HttpKeyConstant value.
		intent.putExtra("order_id", order.getId());
		mActivity.startActivityForResult(intent, ORDER_DETAIL);
	}
	// 进入店铺
	public void goStore(LLOrder order){
		// Recorded so that a later status result can be matched against this order.
		mOrder=order;
		StoreProductActivity.toStoreProducts(mActivity, order.getWholesaler_id(), order.getWholesaler_name());
	}
	// 评价订单
	public void orderEvaluate(LLOrder order){
		mOrder=order;
		OrderEvaluateActivity.orderEvaluate(mActivity, order);
	}
}
