/*
 * Fills a container with full-screen-width static banner images, each sized to a fixed 640:150
 * shape, which open their banner's href when tapped.
 */
package com.norraria.ordergoods.apps.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.entity.Banner;
import com.norraria.ordergoods.utils.LLUtils;

import java.util.ArrayList;

public class IndexViewUtil {

	public static void addImageView(final Activity activity,
			LinearLayout container, int width, int height, int topMargin,
			final Banner banner) {
		// A null entry is skipped without taking space.
		if (banner == null) {
			return;
		}
		ImageView imageView = new ImageView(activity);
		// The view is added before its params are read, because addView is what gives it
		// LinearLayout params.
		container.addView(imageView);
		// FIT_XY stretches the picture to exactly the computed box, whatever its own shape.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		params.width = width;
		params.height = height;
		params.topMargin = topMargin;
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(Color.WHITE);
		BitmapUtil.setImageBitmap(imageView, banner.getSrc(), -1);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LLUtils.urlTo(activity, banner.getHref());
			}
		});
	}

	public static void addStaticBanners(Activity activity,
			LinearLayout container, ArrayList<Banner> banners) {
		container.removeAllViews();
		// A null list leaves the container empty.
		if (banners == null) {
			return;
		}
		int size = banners.size();
		int imageWidth = BaseActivity.screenWidth;
		// For example, a 720-pixel-wide screen gives 720 * 150 / 640 = 168 pixels high.
		int imageHeight = imageWidth * 150 / 640;// 按比例
		// Every banner, including the first, gets this gap above it.
		int topMargin = BaseActivity.TopMargin;
		for (int i = 0; i < size; i++) {
			addImageView(activity, container, imageWidth, imageHeight,
					topMargin, banners.get(i));
		}
	}
}
