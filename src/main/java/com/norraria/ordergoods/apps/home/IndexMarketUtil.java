/*
 * Builds the home screen's category and product rows in code. addCategoriesView inflates one block
 * per category that has products, then fills its product strip through addProductsView.
 * addProductsView lays out up to three equal-width product cells in one horizontal row, with thin
 * grey dividers. Each cell shows its cart count badge and registers it with NumCornerManager.
 * Small listener objects capture the position and bean at build time and report taps to the caller
 * through the two callback interfaces.
 */
package com.norraria.ordergoods.apps.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.home.entity.HomeCategory;
import com.norraria.ordergoods.apps.product.NumCornerManager;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;

import java.util.ArrayList;

/**
 * 首页基本view设置功能
 */
public class IndexMarketUtil {

	/*
	 * 子模块点击
	 */
	public interface HomeCategoryClickListener {
		/**
		 * position is the category's index in the full list passed to addCategoriesView, including
		 * categories skipped for having no products.
		 */
		void categoryClick(int position, HomeCategory homeCategory);
	}

	/*
	 * 商品点击通知
	 */
	public interface ProductOnClickListener {
		void productClick(int position, ProductBean product);

		/**
		 * imageView is the product's picture, not the cart button, so the caller can animate from
		 * the picture.
		 */
		void carClick(ImageView imageView, int position, ProductBean product);
	}

	/*
	 * 子模块点击
	 */
	private static class CategoryClickListener implements View.OnClickListener {

		/**
		 * Each listener captures its own position and category when the block is built, so later
		 * list changes do not alter what a tap reports.
		 */
		private int position;
		private HomeCategory category;
		private HomeCategoryClickListener clickListener;

		public CategoryClickListener(int position, HomeCategory category,
				HomeCategoryClickListener clickListener) {
			super();
			this.position = position;
			this.category = category;
			this.clickListener = clickListener;
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.categoryClick(position, category);
			}
		}

	}

	/**
	 * One instance serves both the whole cell and its cart button; onClick tells them apart by
	 * view id.
	 */
	private static class ProductClickListener implements View.OnClickListener {

		private int position;
		private ProductOnClickListener clickListener;
		private ImageView imageView;
		ProductBean product;

		public ProductClickListener(int position,
				ProductOnClickListener clickListener, ImageView imageView,
				ProductBean product) {
			super();
			this.position = position;
			this.clickListener = clickListener;
			this.imageView = imageView;
			this.product =product;
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				// A tap on the cart button goes to carClick; a tap anywhere else on the cell goes
				// to productClick.
				if (R.id.item_home_product_car == v.getId()) {
					clickListener.carClick(imageView, position,product);
				} else {
					clickListener.productClick(position, product);
				}
			}
		}
	}

	/*
	 * 子模块添加
	 */
	public static void addCategoriesView(Activity mActivity,
			LinearLayout container, ArrayList<HomeCategory> categoryBeans,
			HomeCategoryClickListener categoryClickListener,
			ProductOnClickListener productClickListener) {
		// Clearing first means a reload replaces the blocks instead of appending them; null or
		// empty input leaves the container empty.
		container.removeAllViews();
		if (categoryBeans == null || categoryBeans.size() == 0) {
			return;
		}
		int categorySize = categoryBeans.size();
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		for (int i = 0; i < categorySize; i++) {
			HomeCategory category = categoryBeans.get(i);
			ArrayList<ProductBean> productBeans = category.getProducts();
			// Categories with no products get no block, but i keeps counting, so later listeners
			// report their original list index.
			if (productBeans == null || productBeans.size() == 0) {
				continue;
			}
			View categoryItemView = mInflater.inflate(
					R.layout.item_home_category, null);
			// Added before its children are filled; the children are looked up inside the inflated
			// item, not the container.
			container.addView(categoryItemView);
			View categoryView = categoryItemView
					.findViewById(R.id.item_home_category_view);
			ImageView iconImage = (ImageView) categoryItemView
					.findViewById(R.id.item_home_category_icon);
			TextView nameText = (TextView) categoryItemView
					.findViewById(R.id.item_home_category_name);
			BitmapUtil.setImageBitmap(iconImage, category.getIcon());
			nameText.setText(category.getName());
			// text_color must be a string Color.parseColor accepts, such as #RRGGBB; anything else
			// keeps the layout's colour.
			try {
				nameText.setTextColor(Color.parseColor(category.getText_color()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			View.OnClickListener onClickListener = new CategoryClickListener(i,
					category, categoryClickListener);
			// Only the category header view is clickable, not the whole block.
			categoryView.setOnClickListener(onClickListener);
			LinearLayout productsContainer = (LinearLayout) categoryItemView
					.findViewById(R.id.item_home_category_products);
			addProductsView(mActivity, productsContainer, productBeans,
					productClickListener);
		}
	}

	/*
	 * 单个子商品view添加
	 */
	public static void addProductsView(Activity mActivity,
			LinearLayout container, ArrayList<ProductBean> products,
			ProductOnClickListener productClickListener) {
		// Clears the container so a repeated call does not stack rows.
		container.removeAllViews();
		if (products == null || products.size() < 1) {
			return;
		}
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		LinearLayout rootLayout = null;
		int size = products.size();
		// 屏幕宽度适应
		int width = BaseActivity.screenWidth / 3;
		int imageHeight = DisplayUtil.dip2px(mActivity, 100);
		int imageWidth = DisplayUtil.dip2px(mActivity, 90);
		int imagePw = 0;
		int imagePh = DisplayUtil.dip2px(mActivity, 5);// 图片上下间隔
		// For example, on a 480-pixel screen at density 2, the cell is 160 and the image limit is
		// 200, so the image becomes 160 + 2 * 10 = 180 high with no side padding. On a 1080-pixel
		// screen at density 3, the cell is 360, so the side padding is (360 - 270) / 2 = 45.
		if (width < imageHeight) {
			imageHeight = width + imagePh * 2;
		} else {
			// 宽度大于高度
			imagePw = (width - imageWidth) / 2;
		}
		for (int i = 0; i < size; i++) {
			ProductBean product = products.get(i % size);
			// Starts a new horizontal row every three items; because of the break at i == 2, there
			// is only ever one row.
			if (i % 3 == 0) {
				rootLayout = new LinearLayout(mActivity);
				rootLayout.setPadding(0, 0, 0, 0);
				rootLayout.setOrientation(LinearLayout.HORIZONTAL);
				container.addView(rootLayout);
			}
			View productItemView = mInflater.inflate(R.layout.item_home_product,
					null);
			// The item is added to the row before its layout params are read, since an item
			// inflated without a parent has none until addView assigns them.
			rootLayout.addView(productItemView);
			LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) productItemView
					.getLayoutParams();
			viewParams.width = width;
			productItemView.setLayoutParams(viewParams);

			ImageView productIcon = (ImageView) productItemView
					.findViewById(R.id.item_home_product_icon);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productIcon
					.getLayoutParams();
			params.width = width;
			params.height = imageHeight;

			productIcon.setPadding(imagePw, imagePh, imagePw, imagePh);

			productIcon.setLayoutParams(params);
			TextView productName = (TextView) productItemView
					.findViewById(R.id.item_home_product_name);
			TextView productPrice = (TextView) productItemView
					.findViewById(R.id.item_home_product_price);
			TextView productOrigPrice = (TextView) productItemView
					.findViewById(R.id.item_home_product_orig_price);

			productName.setText(product.getName());
			TextView storeName = (TextView) productItemView
					.findViewById(R.id.item_home_product_store);
			storeName.setText(product.getWholesaler_name());

			productPrice.setText("￥"
					+ MathUtil.dot2(StringUtil.str2Double(product.getPrice())));
			double price = StringUtil.str2Double(product.getPrice());
			double orginalPrice = StringUtil.str2Double(product
					.getOriginal_price());
			// The original price is shown only when it is strictly above the selling price; an
			// equal or lower value blanks it.
			if (price >= orginalPrice) {
				productOrigPrice.setText("");
			} else {
				productOrigPrice.setText("￥" + MathUtil.dot2(orginalPrice));
			}
			TextView num4Text = (TextView) productItemView
					.findViewById(R.id.item_home_product_num);
			String store_id = product.getWholesaler_id();
			String product_id = product.getProduct_id();
			int num = CartManager.getInstance().getProductNum(product);
			// Stores the current cart count on the bean, so carClick can later raise it by one.
			product.setNum(num);
			num4Text.setText(num + "");
			// The badge is hidden at zero and shown with the count otherwise.
			if (num == 0) {
				num4Text.setVisibility(View.GONE);
			} else {
				num4Text.setVisibility(View.VISIBLE);
			}
			// 加入角标逻辑
			NumCornerManager.getInstance().addNumText(store_id, product_id,
					num4Text);
			// The product picture is captured here, so carClick receives it as the source view.
			ProductClickListener onClickListener = new ProductClickListener(
					i, productClickListener, productIcon, product);
			ImageView carImage = (ImageView) productItemView
					.findViewById(R.id.item_home_product_car);
			// 无货背景
			if (product.isSoldOut()) {
				// A sold-out product still gets the click listener; the caller's carClick decides
				// whether to add it.
				carImage.setImageResource(R.mipmap.index_product_car_not);
			} else {
				carImage.setImageResource(R.mipmap.index_product_car);
			}
			carImage.setOnClickListener(onClickListener);
			productItemView.setOnClickListener(onClickListener);
			BitmapUtil.setImageBitmap(productIcon, product.getImage(),
					R.mipmap.img_default_232);
			// Adds a 1-pixel vertical divider after every cell, including the last one.
			View rightLine = new View(mActivity);
			// 分割线
			rootLayout.addView(rightLine, new LinearLayout.LayoutParams(1,
					LinearLayout.LayoutParams.MATCH_PARENT));
			rightLine.setBackgroundColor(Color.rgb(220, 220, 220));

			// Adds one full-width 1-pixel line under the row, right after the row's first cell
			// starts it.
			if (i % 3 == 0) {
				View bottomLine = new View(mActivity);
				container.addView(bottomLine);
				LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) bottomLine
						.getLayoutParams();
				lineParams.width = BaseActivity.screenWidth;
				lineParams.height = 1;
				bottomLine.setLayoutParams(lineParams);
				bottomLine.setBackgroundColor(Color.rgb(220, 220, 220));
			}

			// 最多显示3个
			if (i == 2) {
				// Stops after the third product, so longer lists show only their first three.
				break;
			}
		}
	}
}
