/*
 * Builds the home screen and keeps it filled from the home request. onCreateView inflates the
 * layout, looks up the views, starts a HomeAction request and starts the banner rotation loop. A
 * pull-to-refresh repeats the same request. On success, setHomeView rebuilds the banner pager and
 * dots, the discount and new-arrival blocks, the static banners and the category blocks. Product,
 * cart, category, banner and search clicks come back through the listener interfaces this class
 * implements. The rotation handler and the page-change listener share lastTurnTime, so a banner
 * turns itself only after a full quiet interval.
 */
package com.norraria.ordergoods.apps.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.DisplayUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.banner.DotGridAdapter;
import com.norraria.ordergoods.apps.banner.ImagesPagerAdapter;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.home.entity.HomeCategory;
import com.norraria.ordergoods.apps.home.entity.HomeInfo;
import com.norraria.ordergoods.apps.home.entity.RecommendBlock;
import com.norraria.ordergoods.apps.product.NumCornerManager;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;
import com.norraria.ordergoods.apps.search.SearchActivity;
import com.norraria.ordergoods.entity.Banner;
import com.norraria.ordergoods.utils.LLUtils;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

/**
 * 首页大Fragemnt
 */
public class HomeFragment extends LLFragment implements AsyncHttpUICallBack,
		IndexMarketUtil.HomeCategoryClickListener,
		IndexMarketUtil.ProductOnClickListener,
		ImagesPagerAdapter.PagerClickListener,
		android.view.View.OnClickListener {

	private PullToRefreshScrollView pullToRefreshScrollView;
	private TextView titleText;
	private ViewPager viewPager;
	private GridView gridView;
	private LinearLayout categoryLayout, discountLayout, newestLayout,bannerLayout;
	private View discountView, newestView;
	private TextView discountTitleText, newestTitleText;

	// 主动轮播时间间隔
	private long turnMarginTime = OrderGoodsApplication.appConfig.getAd_show_time() * 1000;
	/**
	 * Stamped by every page event, from the user or from the handler's own turns, and compared
	 * against turnMarginTime before an automatic turn.
	 */
	private long lastTurnTime;
	private DotGridAdapter dotGridAdapter;
	private final int MSG_PAGER_TURN = 66;
	/**
	 * Runs the banner rotation loop, which is started once in onCreateView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PAGER_TURN:
				// Re-posting comes before any check, so the loop keeps ticking even when this tick
				// skips the turn or stops at an empty adapter.
				handler.sendEmptyMessageDelayed(MSG_PAGER_TURN, turnMarginTime);
				long nowTime = System.currentTimeMillis();
				// Skips the turn if any page event happened less than one interval ago, so a
				// manual swipe delays the next automatic turn.
				if (nowTime - lastTurnTime >= turnMarginTime) {
					if (viewPager != null && viewPager.getAdapter() != null) {
						int count = viewPager.getAdapter().getCount();
						if (count == 0) {
							break;
						}
						// Wraps to the start, e.g. with 3 banners and item 2 showing, position 3
						// is not below the count and becomes 0.
						int position = viewPager.getCurrentItem() + 1;
						if (position >= count) {
							position = 0;
						}
						viewPager.setCurrentItem(position);
					}
				}
				break;
			}
		}
	};

	ImagesPagerAdapter bannersAdapter;
	private HomeAction homeAction;
	/**
	 * Kept in the same order as the pager's image urls, so a pager position indexes straight into
	 * it in onPagerClick.
	 */
	private ArrayList<Banner> banners;
	HomeInfo homeInfo;
	/**
	 * Static, so the latest category list stays readable after the fragment is rebuilt;
	 * setHomeView replaces it on each successful load.
	 */
	public static ArrayList<HomeCategory> categoryBeans;
	/**
	 * Passed as the request tag and returned to the callbacks as resultTag.
	 */
	private final int HOME_ACTION = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (BaseActivity) getActivity();
		mView = inflater.inflate(R.layout.fragment_home, null);
		// The action must exist before init, because the refresh listener registered there reuses
		// it.
		homeAction = new HomeAction();
		init();
		getHomeInfo();
		// The first tick fires one interval after the view is created.
		handler.sendEmptyMessageDelayed(MSG_PAGER_TURN, turnMarginTime);
		return mView;
	}

	public void init() {
		mView.findViewById(R.id.home_search).setOnClickListener(this);
		pullToRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.home_pull_scrollView);

		// Only pulling down from the top triggers a refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getHomeInfo();
					}
				});
		initPullToRefresh();

		viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
		gridView = (GridView) mView.findViewById(R.id.viewpager_dots);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
				.getLayoutParams();
		params.width = BaseActivity.screenWidth;
		// Gives the pager a fixed 640:200 shape, e.g. a 720-pixel-wide screen gives 720 * 200 /
		// 640 = 225 pixels high.
		params.height = params.width * 200 / 640;
		viewPager.setLayoutParams(params);

		categoryLayout = (LinearLayout) mView
				.findViewById(R.id.home_category_layout);

		discountView = mView.findViewById(R.id.home_discount_view);
		discountTitleText = (TextView) mView
				.findViewById(R.id.home_discount_title);
		discountLayout = (LinearLayout) mView
				.findViewById(R.id.home_discount_layout);

		newestView = mView.findViewById(R.id.home_newest_view);
		newestTitleText = (TextView) mView.findViewById(R.id.home_newest_title);
		newestLayout = (LinearLayout) mView
				.findViewById(R.id.home_newest_layout);

		bannerLayout = (LinearLayout) mView
				.findViewById(R.id.home_banner_layout);
	}

	/*
	 * 初始化刷新
	 */
	private void initPullToRefresh() {
		ILoadingLayout startLabels = pullToRefreshScrollView
				.getLoadingLayoutProxy(true, false);
		// Modify the label text
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("更新中...");
		startLabels.setReleaseLabel("松开刷新...");
		startLabels.setLastUpdatedLabel("订货上乐来，不只是省钱");
	}

	/*
	 * 获取首页信息
	 */
	public void getHomeInfo() {
		// The result arrives in asyncHttpSuccess or asyncHttpFailed on this fragment, tagged with
		// HOME_ACTION.
		AsyncHttpUtil.asyncHttpRequest(this, HOME_ACTION, homeAction, this);
	}

	/**
	 * Cached results are ignored; only a network success updates the screen.
	 */
	@Override
	public void asyncHttpCache(Object resultTag, Object result) {

	}

	@Override
	public void asyncHttpSuccess(Object resultTag, int resultCode,
			Object result) {
		// The refresh indicator is stopped on both success and failure, or the pull header would
		// stay spinning.
		pullToRefreshScrollView.onRefreshComplete();
		// A raw LLResponse, returned when the code is non-zero or the body is not a JSON object,
		// leaves the current screen as it is.
		if (result != null && result instanceof HomeInfo) {
			homeInfo = (HomeInfo) result;
			setHomeView(homeInfo, false);
		}
	}

	@Override
	public void asyncHttpFailed(Object resultTag, int errorCode,
			String exceptionMessage, Object result) {
		pullToRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void categoryClick(int position, HomeCategory category) {
		// Category taps are handed to the host activity, which is cast to MainActivity.
		if (mActivity == null || category == null) {
			return;
		}
		((MainActivity) mActivity).setCategory(category);
	}

	/*
	 * 轮播图片点击
	 */
	@Override
	public void onPagerClick(int position) {
		if (mActivity == null) {
			return;
		}
		// The position comes from the pager adapter, built from this same list.
		Banner banner = banners.get(position);
		if (banner == null || TextUtils.isEmpty(banner.getHref())) {
			return;
		}
		LLUtils.urlTo(mActivity, banner.getHref());
	}

	/*
	 * 设置首页大View
	 */
	private void setHomeView(HomeInfo homeInfo, boolean isFromCache) {
		// The isFromCache flag is not read; every call redraws all sections.
		if (homeInfo == null) {
			return;
		}
		// 增加购物车更新
		NumCornerManager.getInstance().changeStore();

		// A null banner list keeps the previous adapter, dots and banners. An empty list installs an
		// empty adapter.
		if (homeInfo.getBanner() != null) {
			banners = homeInfo.getBanner();
			ArrayList<String> urls = new ArrayList<String>();

			// Builds the url list in banner order, so pager position i shows banners.get(i).
			for (int i = 0; i < banners.size(); i++) {
				urls.add(banners.get(i).getSrc());
			}

			bannersAdapter = new ImagesPagerAdapter(mActivity, urls);
			viewPager.setAdapter(bannersAdapter);
			bannersAdapter.setmPagerClickListener(this);
			// The listener keeps lastTurnTime current and moves the selected dot.
			viewPager.setOnPageChangeListener(pageChangeListener);
			// No dot strip for zero or one banner, since there is nothing to page between.
			if (urls.size() <= 1) {
				gridView.setVisibility(View.GONE);
			} else {
				dotGridAdapter = new DotGridAdapter(mActivity, urls.size());
				gridView.setAdapter(dotGridAdapter);
				gridView.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView
						.getLayoutParams();
				// The strip is 10 dp per dot, e.g. 4 banners give a strip 40 dp wide.
				layoutParams.width = DisplayUtil.dip2px(mActivity, 10)
						* urls.size();
				// Pins the dot strip to the parent's right edge.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.rightMargin = DisplayUtil.dip2px(mActivity, 20);// 右侧间隔
				gridView.setLayoutParams(layoutParams);
			}
		}
		// 首页推荐商品
		RecommendBlock discount_block = homeInfo.getDiscount_block();
		// A block with no products is hidden entirely, including its title.
		if (discount_block == null || discount_block.getProducts() == null
				|| discount_block.getProducts().size() == 0) {
			discountView.setVisibility(View.GONE);
		} else {
			discountView.setVisibility(View.VISIBLE);
			discountTitleText.setText(discount_block.getTitle());
			// addProductsView clears the layout and shows at most the first three products.
			IndexMarketUtil.addProductsView(mActivity, discountLayout,
					discount_block.getProducts(), this);
		}
		RecommendBlock new_arrival_block = homeInfo.getNew_arrival_block();
		if (new_arrival_block == null
				|| new_arrival_block.getProducts() == null
				|| new_arrival_block.getProducts().size() == 0) {
			newestView.setVisibility(View.GONE);
		} else {
			newestView.setVisibility(View.VISIBLE);
			newestTitleText.setText(new_arrival_block.getTitle());
			IndexMarketUtil.addProductsView(mActivity, newestLayout,
					new_arrival_block.getProducts(), this);
		}
		// 布局Banner显示
		IndexViewUtil.addStaticBanners(mActivity, bannerLayout,
				homeInfo.getStatic_banner());
		// The category list may be null; addCategoriesView then just clears the layout.
		categoryBeans = homeInfo.getCategory();
		IndexMarketUtil.addCategoriesView(mActivity, categoryLayout,
				categoryBeans, this, this);
	}

	/*
	 * 重新去添加购物车view
	 */
	public void attchCar() {
		if (mActivity == null) {
			return;
		}

		attachToView();
	}

	/*
	 * 再从首页添加一次
	 */
	public void attachToView() {
		if (mActivity == null) {
			return;
		}
		if (((MainActivity) mActivity).carBottomView == null) {
			return;
		}

	}

	/*
	 * 首页商品点击
	 */
	@Override
	public void productClick(int position, ProductBean product) {
		if (product == null || mActivity == null) {
			return;
		}
		// The detail screen is opened from the product's wholesaler id and product id.
		ProductDetailActivity.toProductDetail(mActivity,
				product.getWholesaler_id(), product.getProduct_id());
	}

	/*
	 * 首页商品购物车添加
	 */
	@Override
	public void carClick(ImageView imageView, int position, ProductBean product) {
		// 购物车点击监听
		if (!product.canAdd()) {
			// A product that cannot be added shows a toast and gets no animation or cart change.
			LLToast.showToast(mActivity, "库存不足");
			return;
		}

		String wholesaler_id = product.getWholesaler_id();
		String product_id = product.getProduct_id();
		// The count is read from the cart before the animation. It is raised by one only if the
		// animation reports success, and then the cart item is updated from the bean.
		int num = CartManager.getInstance().getProductNum(product);
		boolean isSuccess = ((CarBaseActivity) mActivity)
				.showPathAnimation(product.getImage(), imageView,
						wholesaler_id, product_id);
		if (isSuccess) {
			product.setNum(num + 1);
			((CarBaseActivity) mActivity).updateCarItem(product);
		}

	}

	/*
	 * 跳转到搜索
	 */
	@Override
	public void onClick(View v) {
		if (mActivity == null) {
			return;
		}
		// Only the search box is handled; other views registered here do nothing.
		switch (v.getId()) {
		case R.id.home_search:
			Intent intent = new Intent(mActivity, SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * All three callbacks stamp lastTurnTime, so touching or scrolling the pager in any way
	 * postpones the automatic turn by a full interval.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			lastTurnTime = System.currentTimeMillis();
			if (dotGridAdapter != null) {
				// Moves the highlighted dot; it is skipped when no dot adapter has been built.
				dotGridAdapter.setSelectPosition(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			lastTurnTime = System.currentTimeMillis();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			lastTurnTime = System.currentTimeMillis();
		}

	};

}
