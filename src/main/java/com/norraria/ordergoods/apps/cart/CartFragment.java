/*
 * Shows the cart as a list, with an empty view when it has no rows, and starts checkout for one
 * store. orderReview sends the store's selected items with OrderReviewAction. asyncHttpSuccess
 * hands an OrderReviewResult to OrderSubmitActivity through a static field and opens that screen.
 * onCartDataChanged refills the adapter from CartManager and updates the empty view.
 */
package com.norraria.ordergoods.apps.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.orders.entity.OrderReviewResult;
import com.norraria.ordergoods.apps.orders.ui.OrderReviewAction;
import com.norraria.ordergoods.apps.orders.ui.OrderSubmitActivity;
import com.norraria.ordergoods.widget.LLToast;

public class CartFragment extends LLFragment implements AsyncHttpUICallBack {
    private ListView cartListView;
    private View emptyView;
    TextView titleText;
    View viewBack;
    private CartListAdapter cartListAdapter;
    private OrderReviewAction orderReviewAction;
    /**
     * 0x38, i.e. 56, the request code for the order submit screen.
     */
    public final int ORDER_SUBMIT = 0X38;
    private int goneBack;

    public static CartFragment newFragment(int goneBack){
        CartFragment fragment = new CartFragment();
        // Kept in the arguments, which the system hands back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putInt("goneBack", goneBack);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        CartManager.getInstance().getCartList();
        mActivity = (BaseActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_cart, null);
        viewBack = mView.findViewById(R.id.title_back);
        goneBack = getArguments().getInt("goneBack");
        // A value of 1 hides the back button; any other value keeps it.
        if(1 == goneBack){
            viewBack.setVisibility(View.GONE);
        }
        emptyView = mView.findViewById(R.id.cart_empty);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.LLBack();
            }
        });
        titleText = (TextView) mView.findViewById(R.id.title_text);
        titleText.setText("购物车");
        cartListView = (ListView) mView.findViewById(R.id.cart_listView);
        cartListAdapter = new CartListAdapter(mActivity, CartManager
                .getInstance().getCartProducts(), this);
        cartListView.setAdapter(cartListAdapter);
        showEmpty();
        return mView;
    }

    public void orderReview(CartStore cartStore){
        //检测商品,跳转到确认订单页面
        orderReviewAction = new OrderReviewAction(CartManager.getInstance().getStoreSelectedArray(cartStore));
        mActivity.showDialog4LoadData();
        // The request runs asynchronously with task id 1 and reports back to this fragment's
        // callbacks, which close the loading dialog.
        AsyncHttpUtil.asyncHttpRequest(this, 1, orderReviewAction, this);
    }

    @Override
    public void asyncHttpCache(Object taskId, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
        mActivity.disDialog4LoadData();

        if (result != null && result instanceof OrderReviewResult) {
            OrderReviewResult orderReviewResult = (OrderReviewResult) result;
            //校验订单显示
            OrderSubmitActivity.orderReviewResult = orderReviewResult;

            Intent intent = new Intent(mActivity, OrderSubmitActivity.class);
            // Started through the activity, so the activity's onActivityResult receives the
            // ORDER_SUBMIT result.
            mActivity.startActivityForResult(intent, ORDER_SUBMIT);
        }
    }

    @Override
    public void asyncHttpFailed(Object taskId, int errorId,
                                String errorMessage, Object object) {
        // The loading dialog opened in orderReview is closed on failure as well as success.
        mActivity.disDialog4LoadData();
        LLToast.showToast(mActivity,errorMessage);
    }

    public void onCartDataChanged() {
        if(cartListAdapter != null){
            // The existing adapter is refilled from CartManager so the list keeps its adapter.
            cartListAdapter.setDatas(CartManager.getInstance()
                    .getCartProducts());
        }else {
            cartListAdapter = new CartListAdapter(mActivity, CartManager
                    .getInstance().getCartProducts(), this);
            cartListView.setAdapter(cartListAdapter);
        }
        showEmpty();
    }

    private void showEmpty() {
        // With no adapter, or an adapter with zero rows, the empty view is shown.
        if (cartListAdapter == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (cartListAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
