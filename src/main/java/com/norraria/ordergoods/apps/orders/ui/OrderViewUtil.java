package com.norraria.ordergoods.apps.orders.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.orders.entity.OrderProduct;
import com.norraria.ordergoods.widget.BoundImageView;

import java.util.ArrayList;

/**
 * Builds the row of product thumbnails shown for an order.
 */
public class OrderViewUtil {

    /**
     * 订单里的商品图片
     *
     * @return 商品总数量
     */
    public static int addProductsView(Activity mActivity, LinearLayout rootLayout, ArrayList<OrderProduct> productBeans) {

        // Clears earlier views, so the same layout can be filled again. The method returns 0 for a
        // null or empty list.
        rootLayout.removeAllViews();
        int productTotalNum = 0;

        if (productBeans != null && productBeans.size() != 0) {
            int size = productBeans.size();
            int layoutSize = DisplayUtil.dip2px(mActivity, 64);
            int rightMargin = DisplayUtil.dip2px(mActivity, 10);

            for (int i = 0; i < size; i++) {

                OrderProduct productBean = productBeans.get(i);
                // The total counts the quantity of every product, including those without a
                // thumbnail.
                productTotalNum += productBean.getQty();

                // At most three thumbnails are shown, each 64dp square with a 10dp right gap.
                if (i < 3) {
                    ImageView imageView = new BoundImageView(mActivity);
                    // Added before reading layout params, so that the parent supplies the
                    // LinearLayout.LayoutParams for the cast.
                    rootLayout.addView(imageView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = layoutSize;
                    layoutParams.height = layoutSize;
                    layoutParams.rightMargin = rightMargin;
                    imageView.setLayoutParams(layoutParams);

                    BitmapUtil.setImageBitmap(imageView, productBean.getImage(), R.mipmap.img_default_232);
                }
            }

            // With more than three products, a fourth cell of the same size shows "...". For
            // example, 5 products give 3 images plus "...".
            if (size > 3) {
                TextView textView = new TextView(mActivity);
                rootLayout.addView(textView);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.width = layoutSize;
                layoutParams.height = layoutSize;
                layoutParams.rightMargin = rightMargin;
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.rgb(51, 51, 51));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setText("...");
            }
        }

        return productTotalNum;
    }
}
