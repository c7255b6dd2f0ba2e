/*
 * Hosts a CategoryFragment scoped to one store, opened through toStoreProducts with the store id
 * and name as extras. onCreate reads those extras, and initView wraps them in a CartStore for the
 * fragment and places the fragment in the container. Cart changes reported to this activity are
 * passed on to the fragment.
 */
package com.norraria.ordergoods.apps.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CarBottomView;
import com.norraria.ordergoods.apps.cart.CartStore;
import com.norraria.ordergoods.apps.category.CategoryFragment;

public class StoreProductActivity extends CarBaseActivity {

	public static final String STORE_ID = "store_id",STORE_NAME="store_name";
	private String storeId = "5013",storeName;
	
	CategoryFragment categoryFragment;
	
	public static void toStoreProducts(Activity activity, String storeId,String storeName) {
		Intent intent = new Intent(activity, StoreProductActivity.class);
		intent.putExtra(STORE_ID, storeId);
		intent.putExtra(STORE_NAME, storeName);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Overwrites the field's initial value with the extra, which is null when the extra is
		// absent.
		storeId = intent.getStringExtra(STORE_ID);
		storeName = intent.getStringExtra(STORE_NAME);
		setContentView(R.layout.activity_store_product);
		initView();
	}

	public void initView() {
		// Fills the carBottomView field inherited from CarBaseActivity with this layout's cart
		// bar.
		carBottomView = (CarBottomView)findViewById(R.id.car_bottom_view_layout);
		
		CartStore cartStore = new CartStore();
		cartStore.setWholesaler_id(storeId);
		cartStore.setWholesaler_name(storeName);
		categoryFragment=CategoryFragment.newFragment(cartStore);
		
		FragmentUtil.addFragment(this, R.id.store_product_container, categoryFragment);
	}
	
	@Override
	public void onCartDataChanged() {
		// Guards against a cart callback arriving before initView has created the fragment.
		if(categoryFragment!=null){
			categoryFragment.onCartDataChanged();
		}
	}
}
