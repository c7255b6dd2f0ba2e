/*
 * Inflates one item view per MainTab into a horizontal LinearLayout, each item taking an equal
 * share of the screen width. It keeps lists of icon and title views indexed by tab position. A
 * click first asks the MainTabOnClick listener and moves the highlight only if the listener
 * returns true. selectPosition tracks the highlighted item apart from the tabs' selected flags, so
 * code that switches tabs directly must call selectTab itself.
 */
package com.norraria.ordergoods.apps.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.bitmap.BitmapUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;

import java.util.ArrayList;

public class MainTabView {

	private LinearLayout linearLayout;
	private ArrayList<MainTab> tabs; // 数据源
	private LayoutInflater layoutInflater;
	private Activity activity;
	private int width; // 每个条目的UI 宽度
	/**
	 * Kept parallel to tabs: entry i holds the views for tab i, filled in order by the
	 * constructor.
	 */
	private ArrayList<ImageView> imageViews;
	private ArrayList<TextView> textViews;
	private int selectPosition = 0;

	private MainTabOnClick mianTabOnClick;

	public MainTabView(ArrayList<MainTab> _tabs, LinearLayout _layout,
			Activity _activity, MainTabOnClick _mianTabOnClick) {
		this.tabs = _tabs;
		this.linearLayout = _layout;
		this.activity = _activity;
		this.mianTabOnClick = _mianTabOnClick;

		layoutInflater = this.activity.getLayoutInflater();
		int size = tabs.size();
		// Integer division, so 1080 / 5 gives 216 px per item, and any remainder pixels are left
		// over.
		this.width = BaseActivity.screenWidth / size;

		imageViews = new ArrayList<ImageView>();
		textViews = new ArrayList<TextView>();
		for (int index = 0; index < size; index++) {
			addView(activity, index);
		}
	}

	private void addView(Activity act, final int position) {
		MainTab tab4Main = tabs.get(position);
		// Inflated without a parent, so the view has no layout params until addView supplies
		// LinearLayout defaults; that is what makes the cast below work.
		View view = layoutInflater.inflate(R.layout.item_tab4main, null);
		linearLayout.addView(view);

		TextView textView4Name = (TextView) view
				.findViewById(R.id.item_tab4main_title);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_tab4main_icon);

		textView4Name.setText(tab4Main.getTitle());
		if (position == selectPosition) {
			setIcon(imageView, tab4Main, true);
			textView4Name.setTextColor(tab4Main.getTitleColorSelected());
		} else {
			textView4Name.setTextColor(tab4Main.getTitleColor());
			setIcon(imageView, tab4Main, false);
		}
		imageViews.add(imageView);
		textViews.add(textView4Name);

		LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		viewLayoutParams.width = width;
		view.setLayoutParams(viewLayoutParams);

		// position is captured per item, so each listener reports its own index.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mianTabOnClick != null) {
					boolean canSelect = mianTabOnClick.tabClick(position);
					if (canSelect) {
						selectTab(position);
					}
				}
			}
		});
	}

	/**
	 * Returns early if the position is already highlighted; otherwise repaints every item, using
	 * the selected icon and color only at position. It does not call the listener.
	 */
	public void selectTab(final int position) {
		if (selectPosition == position) {
			return;
		}
		selectPosition = position;
		int size = tabs.size();
		for (int index = 0; index < size; index++) {
			MainTab tab4Main = tabs.get(index);
			if (position == index) {
				setIcon(imageViews.get(index), tab4Main, true);
				textViews.get(index).setTextColor(
						tab4Main.getTitleColorSelected());
			} else {
				textViews.get(index).setTextColor(tab4Main.getTitleColor());
				setIcon(imageViews.get(index), tab4Main, false);
			}
		}
	}

	public void setTabParam(int index, String icon_nor, String icon_sel,
			String desc) {
		// Replaces the tab's icon strings and title, then redraws that item's text and icon in its
		// current state; the title color is not changed.
		if (index < tabs.size()) {
			MainTab tab = tabs.get(index);

			tab.setIcon_nor(icon_nor);
			tab.setIcon_sel(icon_sel);
			tab.setTitle(desc);

			textViews.get(index).setText(tab.getTitle());

			if (index == selectPosition) {
				setIcon(imageViews.get(index), tab, true);
			} else {
				setIcon(imageViews.get(index), tab, false);
			}

		}

	}

	/**
	 * Passes BitmapUtil the icon string, which is null unless setTabParam set it, together with
	 * the bundled resource id for that state.
	 */
	private void setIcon(ImageView imageView, MainTab tab4Main, boolean select) {
		if (select) {
			String icon_sel = tab4Main.getIcon_sel();
			BitmapUtil.setImageBitmap(imageView, icon_sel,
					tab4Main.getResIdSelected());
		} else {
			String icon_nor = tab4Main.getIcon_nor();
			BitmapUtil.setImageBitmap(imageView, icon_nor,
					tab4Main.getResId());
		}
	}

	/**
	 * The return value decides whether the row moves its highlight; MainActivity always returns
	 * true.
	 */
	public interface MainTabOnClick {
		public boolean tabClick(final int position);
	}

}
