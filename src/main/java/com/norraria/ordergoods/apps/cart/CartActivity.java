package com.norraria.ordergoods.apps.cart;

import android.os.Bundle;

import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.R;

/**
 * The cart as a screen of its own, opened by CarBaseActivity.toShopCar. It shows CartFragment
 * with its back button, where MainActivity shows the same fragment as a tab without one.
 */
public class CartActivity extends CarBaseActivity {

    private CartFragment cartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setLLTitle("购物车");

        cartFragment = CartFragment.newFragment(0);
        FragmentUtil.addFragment(this, R.id.cart_container, cartFragment);
    }

    @Override
    public void onCartDataChanged() {
        if (cartFragment != null)
            cartFragment.onCartDataChanged();
    }
}
