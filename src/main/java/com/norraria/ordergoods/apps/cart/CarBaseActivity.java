/*
 * A base activity that keeps a bottom cart bar in step with the cart. A receiver registered in
 * onCreate listens for "CarDataChanged". While the activity is resumed it calls the subclass's
 * onCartDataChanged and refreshes the bar's count at once. While it is paused it only sets
 * shouldChangeData, and onResume replays that change once. The bar's icon opens the cart, or
 * finishes the activity when it was opened from the cart. Subclasses can also claim the back key
 * and run a fly-to-cart animation.
 */
package com.norraria.ordergoods.apps.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.BezierCurveAnimation;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

/**
 * 购物车抽象类
 * <p/>
 */
public abstract class CarBaseActivity extends BaseActivity {
    /**
     * 页面来源标识
     */
    public static final String FROM_WHERE = "FROM_WHERE";
    /**
     * Value for the FROM_WHERE extra meaning this screen was opened from the cart; toCar then
     * finishes instead of opening another cart.
     */
    public static final String FROM_CAR = "FROM_CAR";

    private BroadcastReceiver mCarReceiver;// 购物车变化接收器
    private String fromCar = "";
    /**
     * Set true in onPause and false in onResume.
     */
    public boolean shouldGetBroadcastReceiver;//onPause之后只记录变化,不立即刷新
    /**
     * Set by the receiver while paused; onResume clears it and calls onCartDataChanged.
     */
    public boolean shouldChangeData;//是否需要执行数据更改

    public CarBottomView carBottomView = null;// 购物车控制器;

    /**
     * 更新购物车商品
     */
    public void updateCarItem(ProductBean productBean) {
        CartManager.getInstance().updateCart(productBean);
    }

    /**
     * 注册购物车变化广播接收器
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //存储当前activity为从何种方式进入
        fromCar = getIntent().getStringExtra(FROM_WHERE);

        //购物车变化广播接收事件
        mCarReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // The filter admits only "CarDataChanged", so the else branch is the path
                    // taken while resumed.
                    if(shouldGetBroadcastReceiver && StringUtil.equals(action,"CarDataChanged")){
                        shouldChangeData = true;
                    }else {
                        onCartDataChanged();
                        setCarSelectedNum();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(
                "CarDataChanged");
        // Registered in onCreate and removed in onDestroy, so broadcasts still arrive while the
        // activity is paused or stopped.
        registerReceiver(mCarReceiver, intentFilter);
    }

    /**
     * 乐来初始化
     */
    private void norrariaInit() {
        if(carBottomView != null){
            // setOnClickListener replaces any earlier listener, so running this on every onResume
            // does not stack listeners.
            carBottomView.getImageView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toCar();
                }
            });
        }
    }

    public void toCar(){
        // Blank bar text means the cart is empty, which is how setCarSelectedNum leaves it when
        // the cart has no products.
        if (StringUtil.isNull(carBottomView.getTextView().getText().toString())) {
            LLToast.showToast(this.getApplicationContext(),"您的购物车里啥都没有");
            return;
        }
        if (StringUtil.equals(CarBaseActivity.FROM_CAR, fromCar)) {
            finish();
        } else {
            CarBaseActivity.toShopCar(this);
        }
    }

    @Override
    protected void onDestroy() {
        if(mCarReceiver != null){
            unregisterReceiver(mCarReceiver);
            mCarReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        norrariaInit();
        // Cleared before the deferred refresh so later broadcasts refresh straight away again.
        shouldGetBroadcastReceiver = false;

        if(shouldChangeData){
            shouldChangeData = false;
            onCartDataChanged();
        }

        setCarSelectedNum();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldGetBroadcastReceiver = true;
    }

    public void onHideOrderView() {
    }

    public void onShowOrderView() {

    }

    /**
     * Subclasses return true to keep the back key, e.g. to close an open panel, and onBackPressed
     * then does nothing more.
     */
    public boolean takeBackKey() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!takeBackKey()) {
            super.onBackPressed();
        }
    }

    /**
     * 产品图动画
     */
    public boolean showPathAnimation(String url,
                                     View startView, String store_id, String product_id) {
        //图片飞入购物车动画
        if (this instanceof MainActivity) {
            return true;
        }

        //拿到当前购物车控制类
        if(carBottomView != null){
            // A hidden bar is shown first, since the animation flies toward it.
            if (!carBottomView.isVisible()) {
                carBottomView.setVisibility(View.VISIBLE);
                carBottomView.show();
            }
            //创建出一个做贝塞尔曲线动画的类，最后一个参数购物车控制类
            BezierCurveAnimation animation = new BezierCurveAnimation(this, url,startView, carBottomView);
            animation.startAnimation(); //开始做动画
        }
        return true;
    }

    /**
     * 设置选中数量
     */
    public void setCarSelectedNum() {
        if(carBottomView != null){
            int selectednum = CartManager.getInstance().getSelectedProductsNum();
            // E.g. 3 selected products show "3". None selected but 2 in the cart show "0" with the
            // full icon. An empty cart shows the empty icon and blank text.
            if (selectednum != 0) {
                carBottomView.getImageView().setBackgroundResource(R.mipmap.shop_cart);
                carBottomView.setTextViewText(selectednum + "");
            } else {
                int num = CartManager.getInstance().getProductsNum();
                if (num != 0) {
                    carBottomView.getImageView().setBackgroundResource(R.mipmap.shop_cart);
                    carBottomView.setTextViewText(0 + "");
                }else {
                    carBottomView.getImageView().setBackgroundResource(R.mipmap.shop_cart_no_pro);
                    carBottomView.setTextViewText("");
                }
            }
        }
    }

    /**
     * 跳转到购物车
     */
    public static void toShopCar(Context context) {
        Intent intent = new Intent(context,
                CartActivity.class);
        context.startActivity(intent);
    }

    /**
     * 购物车内容变化操作
     */
    public abstract void onCartDataChanged();

}
