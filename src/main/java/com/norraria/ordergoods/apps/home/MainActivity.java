/*
 * Runs the app's main screen: a bottom row of five tabs whose fragments share one container, a
 * cart bar, and a version check at startup. On creation it sets the push alias and uploads the
 * push id, loads the cart, builds the tab row, then asks for version info. A tab click goes from
 * MainTabView into tabClick, which creates the tab's fragment on first use, shows it and hides the
 * previous one. The static currentTabPosition records the open tab so that showCarLayout can
 * decide whether the cart bar appears. Replies to both network requests come back through the
 * AsyncHttpUICallBack methods.
 */
package com.norraria.ordergoods.apps.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.ActivityUtil;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.PostTokenAction;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.AppVersionAction;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CarBottomView;
import com.norraria.ordergoods.apps.cart.CartFragment;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.category.CategoryFragment;
import com.norraria.ordergoods.apps.home.entity.HomeCategory;
import com.norraria.ordergoods.apps.orders.ui.OrderFragment;
import com.norraria.ordergoods.apps.user.UserFragment;
import com.norraria.ordergoods.entity.AppServiceVersion;
import com.norraria.ordergoods.utils.LLUtils;
import com.norraria.ordergoods.viewgroup.ObservableScrollView;
import com.norraria.ordergoods.widget.LLDialog;

import java.util.ArrayList;

public class MainActivity extends CarBaseActivity implements
		MainTabView.MainTabOnClick, AsyncHttpUICallBack {

	private ArrayList<MainTab> mTab4Mains;
	/**
	 * Static, so it outlives this activity instance; onCreate resets it to 0 so that a recreated
	 * screen does not inherit the last open tab.
	 */
	public static int currentTabPosition = 0;
	/**
	 * The tab whose fragment is currently visible; setSelectTab4Main hides that fragment when
	 * another tab takes over.
	 */
	private MainTab currentTab;

	private HomeFragment homeFragment;
	private CategoryFragment categoryFragment;
	private CartFragment cartFragment;
	private OrderFragment orderFragment;
	private UserFragment userFragment;

	private LinearLayout tabLinearLayout;
	MainTabView mainTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The alias is set only for a logged-in user, keyed by customer id, and the tags are left
		// null.
		if(OrderGoodsApplication.instance != null && OrderGoodsApplication.instance.userLogined()){
			JPushInterface.setAliasAndTags(OrderGoodsApplication.instance,OrderGoodsApplication.instance.currentUser.getCustomer_id(),null, null);
		}

		postJPushId(); // 上传jpush id 到服务器
		CartManager.getInstance().getCartList(); // 获取购物车 里面的数据
		currentTabPosition = 0;// 设置默认展示的Tab

		// Must run before initMainTab and initView, because both look up views in this layout.
		setContentView(R.layout.activity_main);

		initMainTab();
		initView();

		getAppVersion();
	}

	/**
	 * Only the home fragment is created here; the other tabs get their fragments on first click.
	 * Index 0 of the list is the home tab, which matches MainTabView's default selectPosition of
	 * 0.
	 */
	public void initMainTab() {
		mTab4Mains = MainTab.initTabs4Main();

		homeFragment = new HomeFragment();
		FragmentUtil.addFragment(this, R.id.activity_main_container,
				homeFragment);
		currentTab = mTab4Mains.get(0);
		currentTab.setSelected(true);
		currentTab.setFragment(homeFragment);

		tabLinearLayout = (LinearLayout) findViewById(R.id.main_tabs);
		mainTabView = new MainTabView(mTab4Mains, tabLinearLayout, this, this);
	}

	public void initView() {

		// carBottomView comes from CarBaseActivity; it starts hidden and showCarLayout reveals it.
		carBottomView = (CarBottomView) findViewById(R.id.car_bottom_view_layout);
		carBottomView.setVisibility(View.GONE);
	}

	@Override
	public boolean tabClick(int position) {
		setSelectTab4Main(position);
		return true;
	}

	/**
	 * Clicking the tab that is already open only refreshes its fragment. Otherwise the fragment is
	 * created and added on the first visit or refreshed on later ones, then shown before the old
	 * tab's fragment is hidden. The switch relies on positions 1 to 4 following the tab order from
	 * MainTab.initTabs4Main. Example: with home open, clicking 3 creates an OrderFragment, adds
	 * and shows it, hides HomeFragment, and makes the order tab currentTab.
	 */
	private void setSelectTab4Main(int position) {
		currentTabPosition = position;

		LLFragment fragment = null;
		MainTab mainTab = mTab4Mains.get(position);

		if (mainTab.isSelected()) {
			mainTab.getFragment().refreshData();
			return;
		}

		mainTab.setSelected(true);
		fragment = mainTab.getFragment();
		if (fragment == null) {
			switch (position) {
			case 1:
				categoryFragment = new CategoryFragment();
				fragment = categoryFragment;
				break;
			case 2:
				cartFragment = CartFragment.newFragment(1);
				fragment = cartFragment;
				break;
			case 3:
				orderFragment = new OrderFragment();
				fragment = orderFragment;
				break;
			case 4:
				userFragment = new UserFragment();
				fragment = userFragment;
				break;
			default:
				break;
			}
			mainTab.setFragment(fragment);
			FragmentUtil.addFragment(this, R.id.activity_main_container,
					fragment);
		}else{
			mainTab.getFragment().refreshData();
		}

		FragmentUtil.showFragment(this, fragment);

		// currentTab is still the previously open tab here, because the same-tab case returned
		// earlier.
		if (currentTab != null && currentTab.isSelected()) {
			currentTab.setSelected(false);
			fragment = currentTab.getFragment();
			if (fragment != null) {
				FragmentUtil.hideFragment(this, fragment);
			}
		}
		currentTab = mainTab;
	}

	public void showCarLayout(String storeId,
			ObservableScrollView closScrollView,
			ObservableScrollView.ScrollViewListener scrollViewListener) {

		// The bar is shown only while the home tab, position 0, is open; on any other tab it is
		// hidden.
		if (currentTabPosition == 0) {
			carBottomView.setVisibility(View.VISIBLE);
			carBottomView.show();
		} else {
			carBottomView.setVisibility(View.GONE);
		}
	}

	public void showCarLayout(String storeId, ListView listView) {

		// Same rule as the other overload, but it checks for the category tab, position 1.
		if (currentTabPosition == 1) {
			carBottomView.setVisibility(View.VISIBLE);
			carBottomView.show();
		} else {
			carBottomView.setVisibility(View.GONE);
		}
	}

	public void showCarLayout(boolean visible) {
		// This overload ignores the current tab. Hiding also sets GONE, while showing depends on
		// the view already being visible.
		if (visible) {
			carBottomView.show();
		} else {
			carBottomView.hide();
			carBottomView.setVisibility(View.GONE);
		}
	}

	/*
	 * ------------------------------------------版本检测 入口
	 */
	private AppVersionAction appVersionAction; // 版本检测http协议

	/**
	 * Sends the installed version code and version name with a 5000L argument under task id 1. The
	 * reply arrives in asyncHttpSuccess.
	 */
	public void getAppVersion() {
		// 获取版本号
		int version = LLUtils.getCurrentVersion(this);
		String versionName = LLUtils.getCurrentVersionName(this);
		appVersionAction = new AppVersionAction(version, versionName,
				5000L);
		AsyncHttpUtil.asyncHttpRequest(this, 1, appVersionAction, this);
	}

	@Override
	public void asyncHttpCache(Object taskId, Object result) {
		
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		// Only an AppServiceVersion result opens the update dialog; any other result from either
		// request is ignored, and instanceof already rejects null.
		if (result != null && result instanceof AppServiceVersion) {
			AppServiceVersion version = (AppServiceVersion) result;
			LLDialog.showAppVersionDialog(this, version);
		}
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object object) {
	}

	/**
	 * 跳到分类Tab
	 * @param category
     */
	public void setCategory(HomeCategory category) {
		// The tab row's highlight is moved directly because this path skips the click listener.
		// The category is then passed to the fragment that setSelectTab4Main(1) created or reused.
		mainTabView.selectTab(1);
		setSelectTab4Main(1);
		if (categoryFragment != null)
			categoryFragment.setCategory(category);
	}

	@Override
	public void onCartDataChanged() {
		// Only fragments that already exist are notified; tabs that were never opened are skipped.
		if (categoryFragment != null)
			categoryFragment.onCartDataChanged();
		if (cartFragment != null)
			cartFragment.onCartDataChanged();
	}

	@Override
	public void LLBack() {
		ActivityUtil.doubleClickExit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Order statuses are refreshed only on RESULT_OK and only once the order tab has been
		// opened.
		if (RESULT_OK == resultCode) {
			// 刷新订单列表
			if (orderFragment != null)
				orderFragment.refreshOrderStatus(data);
		}

	}


	/**
	 * 上传JPushId 到服务器端
	 */
	public void postJPushId() {
		// Reads the stored push id and posts it under task id 1979; the reply also lands in the
		// shared callbacks above.
		String token = ValueStorage.getString("jpush_id");
		PostTokenAction tokenAction = new PostTokenAction(token);
		AsyncHttpUtil.asyncHttpRequest(this, 1979, tokenAction, this);
	}
}
