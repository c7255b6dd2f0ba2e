package com.norraria.ordergoods.apps.orders.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.address.EditAddressActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.cart.CartStore;
import com.norraria.ordergoods.apps.orders.entity.OrderReviewResult;
import com.norraria.ordergoods.apps.product.NumCornerManager;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.apps.user.LLUser;
import com.norraria.ordergoods.apps.user.ReceiverInfo;
import com.norraria.ordergoods.http.HttpKeyConstant;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交订单
 */
public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener, AsyncHttpUICallBack {

    /**
     * Must be assigned before this activity starts, because initView reads it straight away. Only
     * the first store in its items is shown and submitted.
     */
    public static OrderReviewResult orderReviewResult;
    private ListView orderListView;
    private View headerView;
    private View footerView;
    private TextView accountText;
    private EditText commentEdit;
    private TextView text4DetailAddress, text4AddressName, text4AddressPhone;
    private View view4Address;
    /**
     * Taken from the receiver info in setAddressView and sent with the order. They keep their
     * earlier values when the user has no receiver info.
     */
    private String name, phone;
    CartStore cartStore;
    OrderSubmitAction orderSubmitAction;
    private TextView storeNameText;
    private TextView storeTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_submit);
        initView();
    }

    public void initView() {
        setLLTitle("提交订单");
        orderListView = (ListView) findViewById(R.id.order_submit_listView);
        accountText = (TextView) findViewById(R.id.order_submit_account);
        findViewById(R.id.order_submit).setOnClickListener(this);

        // Both must run before setAdapter, because older Android versions reject header or footer
        // views added after the adapter. initHeaderView also assigns storeNameText and
        // storeTipsText, which are used below.
        initHeaderView();
        initFooterView();

        accountText.setText("¥" + MathUtil.dot2(StringUtil.str2Double(orderReviewResult.getGrand_total())));

        ArrayList<CartStore> cartStores = orderReviewResult.getItems();
        // A null or empty store list closes the screen. finish() only schedules the close, so
        // return stops the rest of the setup.
        if (cartStores == null){
            finish();
            return ;
        }
        int size = cartStores.size();
        if (size == 0){
            finish();
            return ;
        }
        // Later stores in the list are ignored, both here and in getStoreArray.
        cartStore = cartStores.get(0);

        OrderAdapter orderAdapter = new OrderAdapter(this, cartStore.getItems());
        orderListView.setAdapter(orderAdapter);

        storeNameText.setText(cartStore.getWholesaler_name());
        storeTipsText.setText(cartStore.getPromo_info());

        TextView storeSendPromiseText = (TextView) findViewById(R.id.order_submit_store_send_promise);
        storeSendPromiseText.setText(cartStore.getWholesaler_delivery_time());
    }

    /**
     * 初始化Header
     */
    private void initHeaderView() {
        headerView = getLayoutInflater().inflate(R.layout.order_submit_header_view, null);
        orderListView.addHeaderView(headerView);

        text4DetailAddress = (TextView) headerView.findViewById(R.id.order_submit_detail_address);
        text4AddressName = (TextView) headerView.findViewById(R.id.order_submit_person_name);
        text4AddressPhone = (TextView) headerView.findViewById(R.id.order_submit_phonenum);
        view4Address = headerView.findViewById(R.id.order_submit_address_view);
        view4Address.setOnClickListener(this);
        storeNameText = (TextView) headerView.findViewById(R.id.order_submit_store_name);
        storeTipsText = (TextView) headerView.findViewById(R.id.order_submit_store_tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that address edits made in EditAddressActivity appear on return.
        // That activity is started without a result, so nothing reaches onActivityResult.
        setAddressView();
    }

    /**
     * 设置地址相关数据
     */
    private void setAddressView() {
        LLUser user = OrderGoodsApplication.instance.currentUser;
        text4DetailAddress.setText(user.getAddress() + user.getDetail_address());
        ReceiverInfo receiverInfo = user.getReceiverInfo();
        // Without receiver info, the name and phone views keep whatever they showed before.
        if (receiverInfo != null){
            name = receiverInfo.getReceiver_name();
            phone = receiverInfo.getPhone();
            text4AddressName.setText(name);
            text4AddressPhone.setText(phone);
        }
    }

    private void initFooterView() {
        footerView = getLayoutInflater().inflate(R.layout.order_submit_footer, null);
        orderListView.addFooterView(footerView);
        commentEdit = (EditText) footerView.findViewById(R.id.order_submit_remarks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_submit:
                orderSubmit();
                break;
            case R.id.order_submit_address_view:
                Intent intent = new Intent(this,EditAddressActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交订单
     */
    private void orderSubmit() {
        String comment = commentEdit.getText().toString();
        // A blank remark is sent as an empty string.
        if (StringUtil.isNull(comment)){
            comment = "";
        }
        // Only the items of the displayed store are submitted, together with the current receiver
        // name and phone.
        orderSubmitAction = new OrderSubmitAction(getStoreArray(cartStore), comment, 3, name ,phone);

        // The outcome arrives in asyncHttpSuccess or asyncHttpFailed on this activity.
        AsyncHttpUtil.asyncHttpRequest(this, 1, orderSubmitAction, this);
    }

    /**
     * 获得提交数据
     * @return JSONArray
     */
    public JSONArray getStoreArray(CartStore cartStore){
        // Each entry holds product id, store id and qty. A null store or item list gives an empty
        // array. If a put fails partway, the entries already added are kept.
        JSONArray jsonArray = new JSONArray();
        try {
            if (cartStore != null) {
                ArrayList<ProductBean> productBeans = cartStore.getItems();
                if (productBeans != null) {
                    int size = productBeans.size();
                    for (int i = 0; i < size; i ++){
                        ProductBean productBean = productBeans.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(HttpKeyConstant.PRODUCT_ID, productBean.getProduct_id());
                        jsonObject.put(HttpKeyConstant.STORE_ID, cartStore.getWholesaler_id());
                        jsonObject.put("qty", productBean.getQty());

                        jsonArray.put(jsonObject);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public void asyncHttpCache(Object task, Object data) {

    }

    @Override
    public void asyncHttpSuccess(Object task, int resultCode, Object data) {
        // After success, the cart is reloaded and each submitted product's corner count is reset
        // to 0. Then the order detail opens and this screen closes.
        CartManager.getInstance().getCartList();
        LLToast.showToast(this, "下单成功");
        ArrayList<ProductBean> productBeans = cartStore.getItems();
        int size = productBeans.size();
        for (int i = 0 ;i < size; i++){
            NumCornerManager.getInstance().numChanged(cartStore.getWholesaler_id(), productBeans.get(i).getProduct_id(), 0);
        }
        Intent intent = new Intent(this, OrderDetailActivity.class);
        // The success payload's string form is passed on as the order id.
        intent.putExtra("order_id",data.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void asyncHttpFailed(Object task, int code, String errorMessage, Object data) {
        // The screen stays open after a failure, so the order can be submitted again.
        LLToast.showToast(this,errorMessage);
    }

    /**
     * OrderAdapter
     */
    public class OrderAdapter extends LLBaseAdapter<ProductBean> {

        public OrderAdapter(Context mContext, List<ProductBean> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_order_detail;
        }

        @Override
        public void bindView(ViewHolder holder, int position, ProductBean pro) {
            ImageView proIcon = (ImageView) holder.findViewById(R.id.item_order_detail_product_icon);
            TextView tv_pro_name = (TextView) holder.findViewById(R.id.item_order_detail_product_name);
            TextView tv_pro_price = (TextView) holder.findViewById(R.id.item_order_detail_product_price);
            TextView tv_pro_num = (TextView) holder.findViewById(R.id.item_order_detail_product_num);

            BitmapUtil.setImageBitmap(proIcon, pro.getImage(), R.mipmap.img_default_232);// 图片
            tv_pro_name.setText(pro.getName());
            tv_pro_num.setText("x" + pro.getQty());
            // Fullwidth currency sign U+FFE5, unlike the halfwidth sign used for the total.
            tv_pro_price.setText("\uFFE5" + MathUtil.dot2(StringUtil.str2Double(pro.getPrice())));
        }
    }
}
