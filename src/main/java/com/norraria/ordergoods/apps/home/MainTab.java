/*
 * Holds one bottom tab's title, icons, colors, selected flag and the fragment shown for it, and
 * builds the fixed list of five tabs for the main screen. MainActivity toggles the selected flag
 * and attaches fragments. MainTabView reads the titles, colors and icons to draw each item, and
 * setTabParam can later replace the title and icon strings.
 */
package com.norraria.ordergoods.apps.home;

import android.graphics.Color;

import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;

import java.util.ArrayList;

public class MainTab {
	/**
	 * Matches the tab's position in the list built by initTabs4Main.
	 */
	private int id;
	private String title;
	private int resId; // 图标
	private int resIdSelected; // 选中时的图标
	private int titleColor; // 标题颜色
	private int titleColorSelected; // 选中的标题颜色
	private boolean selected; // 是否点中
	private boolean isShowRed; // 是否显示小红点
	/**
	 * Null until MainActivity opens the tab for the first time, except for home, which gets its
	 * fragment at startup.
	 */
	private LLFragment fragment;// 对应展示的Fragment

	/**
	 * Icon strings handed to BitmapUtil along with the resource ids; both stay null until
	 * MainTabView.setTabParam sets them.
	 */
	private String icon_nor;
	private String icon_sel;

	public MainTab(int id, String title, int resId, int resIdSelected,
			int titleColor, int titleColorSelected) {
		super();
		this.id = id;
		this.title = title;
		this.resId = resId;
		this.resIdSelected = resIdSelected;
		this.titleColor = titleColor;
		this.titleColorSelected = titleColorSelected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getResIdSelected() {
		return resIdSelected;
	}

	public void setResIdSelected(int resIdSelected) {
		this.resIdSelected = resIdSelected;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColorSelected() {
		return titleColorSelected;
	}

	public void setTitleColorSelected(int titleColorSelected) {
		this.titleColorSelected = titleColorSelected;
	}

	public LLFragment getFragment() {
		return fragment;
	}

	public void setFragment(LLFragment fragment) {
		this.fragment = fragment;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 初始化主界面底部标签
	 */
	public static ArrayList<MainTab> initTabs4Main() {
		// 主界面标签数据
		String[] titles = { "首页", "分类", "购物车", "订单", "我" };
		// All five tabs share this one pair of unselected and selected title colors.
		int titleColor = Color.rgb(116, 76, 50);
		int titleColorSelected = Color.rgb(250, 201, 0);

		// The order of the adds fixes the positions that MainActivity maps to fragments: 1
		// category, 2 cart, 3 orders, 4 user.
		ArrayList<MainTab> tabs4Main = new ArrayList<MainTab>();

		MainTab tab4Main = new MainTab(0, titles[0],
				R.mipmap.tab_item_home_nor,
				R.mipmap.tab_item_home_sel, titleColor,
				titleColorSelected);
		// Tab 0 starts selected, in line with MainActivity showing the home fragment first and
		// MainTabView highlighting position 0.
		tab4Main.setSelected(true);
		tabs4Main.add(tab4Main);

		tab4Main = new MainTab(1, titles[1],
				R.mipmap.tab_item_categor_nor,
				R.mipmap.tab_item_categor_sel, titleColor,
				titleColorSelected);
		tabs4Main.add(tab4Main);

		tab4Main = new MainTab(2, titles[2],
				R.mipmap.tab_item_cart_nor, R.mipmap.tab_item_cart_sel,
				titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		tab4Main = new MainTab(3, titles[3],
				R.mipmap.tab_item_order_nor, R.mipmap.tab_item_order_sel,
				titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		tab4Main = new MainTab(4, titles[4],
				R.mipmap.tab_item_me_nor, R.mipmap.tab_item_me_sel,
				titleColor, titleColorSelected);
		tabs4Main.add(tab4Main);

		return tabs4Main;
	}

	public String getIcon_nor() {
		return icon_nor;
	}

	public void setIcon_nor(String icon_nor) {
		this.icon_nor = icon_nor;
	}

	public String getIcon_sel() {
		return icon_sel;
	}

	public void setIcon_sel(String icon_sel) {
		this.icon_sel = icon_sel;
	}
}
