/*
 * Binds each ProductBean to a product row showing wholesaler, name, price, image, original price
 * and the quantity already in the cart, and gives each row one click listener shared by the row,
 * add and minus views. A row click opens the product detail screen. The add and minus paths read
 * the current count from CartManager, set the adjusted number on the bean, and then report the
 * bean to the hosting activity through updateCarItem. The adapter's context must be a
 * CarBaseActivity, because onClick casts it.
 */
package com.norraria.ordergoods.apps.product;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.LLBaseAdapter;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.ViewHolder;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.List;

public class ProductListAdapter extends LLBaseAdapter<ProductBean>{

	public ProductListAdapter(Context context, List<ProductBean> list) {
		super(context, list);
		if(list!=null){
			this.size=list.size()-1;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_product_list;
	}

	@Override
	public void bindView(ViewHolder holder, int index, ProductBean bean) {
		// 商家
		TextView mStoreName=(TextView) holder.findViewById(R.id.item_product_list_store);
		mStoreName.setText(bean.getWholesaler_name());
		
		// 商品名
		TextView mProductName=(TextView) holder.findViewById(R.id.item_product_list_name);
		// 现价
		TextView mNewPriceText=(TextView) holder.findViewById(R.id.item_product_list_price);
		mNewPriceText.setText(StringUtil.getString4ResId(R.string.money_sign)+
				MathUtil.dot2(StringUtil.str2Double(bean.getPrice())));
		mProductName.setText(bean.getName());
		// 商品图片
		ImageView mProductIcon=(ImageView) holder.findViewById(R.id.item_product_list_icon);
		BitmapUtil.setImageBitmap(mProductIcon, bean.getImage());
		
		// 原价
		TextView mOldPriceText=(TextView) holder.findViewById(R.id.item_product_list_original_price);
		// 数量
		TextView showNumText=(TextView) holder.findViewById(R.id.item_product_list_num);
		ImageView addNumView=(ImageView) holder.findViewById(R.id.item_product_list_add);
		View reduceNumView=holder.findViewById(R.id.item_product_list_minus);
		
		mOldPriceText.setText(StringUtil.getString4ResId(R.string.money_sign)+
				MathUtil.dot2(StringUtil.str2Double(bean.getOriginal_price())));
		// The original price is hidden when it is missing or not above the current price: 12.00
		// over 9.90 stays visible, while 9.90 over 9.90 is hidden. INVISIBLE keeps the row layout
		// from shifting.
		if(StringUtil.isNull(bean.getOriginal_price())||
				StringUtil.str2Double(bean.getOriginal_price())<=StringUtil.str2Double(bean.getPrice())){
			mOldPriceText.setVisibility(View.INVISIBLE);
		}else{
			mOldPriceText.setVisibility(View.VISIBLE);
		}
		
		// The count comes from CartManager rather than from the bean. A count of 0 hides both the
		// number and the minus view, so only the add view shows.
		int buyNum= CartManager.getInstance().getProductNum(bean);
		showNumText.setText(buyNum+"");
		if(buyNum==0){
			showNumText.setVisibility(View.GONE);
			reduceNumView.setVisibility(View.GONE);
		}else{
			showNumText.setVisibility(View.VISIBLE);
			reduceNumView.setVisibility(View.VISIBLE);
		}
		// A new listener is made on each bind so that it holds this row's bean and icon. onClick
		// tells the three views apart by their id.
		ProductClickListener clickListener=new ProductClickListener(bean,mProductIcon);
		holder.findViewById(R.id.item_product_list_view).setOnClickListener(clickListener);
		reduceNumView.setOnClickListener(clickListener);
		addNumView.setOnClickListener(clickListener);
	}
	
	int size=0;
	
	private class ProductClickListener implements View.OnClickListener {

		private ProductBean product;
		private ImageView proImg;

		public ProductClickListener(ProductBean product, ImageView proImg) {
			this.product = product;
			this.proImg = proImg;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_product_list_view:
				// Opening the detail screen returns before the updateCarItem callback, so a row
				// click never touches the cart.
				ProductDetailActivity.toProductDetail((Activity) context,
						product.getWholesaler_id(),product.getProduct_id());
				return;
			case R.id.item_product_list_add:
				CarBaseActivity carBaseActivity=(CarBaseActivity) context;
				// The add goes ahead only when the activity reports true from its path animation.
				// On false it returns with no count change and no callback.
				boolean isAdd=carBaseActivity.showPathAnimation(
						product.getImage(), proImg,
						product.getWholesaler_id(),product.getProduct_id());
				if (isAdd) {
					// Stock is checked only after the animation call. When it fails, a toast is
					// shown and the method returns before the count changes or the callback runs.
					if (!product.canAdd()) {
						LLToast.showToast(context, "库存不足");
						return;
					}
					// The new count is the cart count plus one (2 becomes 3). It is set on the
					// bean, which is then passed to updateCarItem below.
					int buyNum=CartManager.getInstance().getProductNum(product);
					product.setNum(buyNum + 1);
					v.setVisibility(View.VISIBLE);
				} else {
					return;
				}
				break;
			case R.id.item_product_list_minus:
				minusNum(v, product);
				break;
			}
			// 数据回调
			((CarBaseActivity) context).updateCarItem(product);
		}
	}

	private void minusNum(View view, ProductBean product) {
		// The count is lowered only from 1 or more, so a 0 count stays at 0. onClick still calls
		// updateCarItem afterwards.
		int buyNum=CartManager.getInstance().getProductNum(product);
		if (buyNum >= 1) {
			product.setNum(buyNum - 1);
			if(buyNum==0){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
			}
		}
	}

}
