/*
 * Shows a product list for the store in cartStore, filtered by category, brand and sort choices,
 * with a header that collapses while scrolling. Creating the view inflates the layout, sizes the
 * header and starts the category request. Its reply or its failure starts, once, the first product
 * search and the brand request; after that every filter choice builds a new SearchProductAction
 * and sends it. All requests go through AsyncHttpUtil with this fragment as callback and are told
 * apart by integer task ids. Scrolling near the list end fetches the next page, and scroll
 * movement hides or shows the header while the list's top padding follows.
 */
package com.norraria.ordergoods.apps.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.DebugUtil;
import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.apps.brand.BrandAction;
import com.norraria.ordergoods.apps.brand.BrandFragment;
import com.norraria.ordergoods.apps.brand.SortFragment;
import com.norraria.ordergoods.apps.cart.CartStore;
import com.norraria.ordergoods.apps.home.entity.HomeCategory;
import com.norraria.ordergoods.apps.product.LLProductListAdapter;
import com.norraria.ordergoods.apps.product.ProductBean;
import com.norraria.ordergoods.apps.search.SearchActivity;
import com.norraria.ordergoods.apps.search.SearchProductAction;
import com.norraria.ordergoods.apps.shop.StoreDetail;
import com.norraria.ordergoods.apps.shop.StoreDetailAction;
import com.norraria.ordergoods.apps.shop.StoreDetailActivity;
import com.norraria.ordergoods.entity.LLPageInfo;
import com.norraria.ordergoods.entity.LLSort;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.viewgroup.LLScrollListView;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class CategoryFragment extends LLFragment implements View.OnClickListener, AsyncHttpUICallBack,
                                                            LLScrollListView.LLScrollListener, StoreCategoryFragment.CategorySelectedListener,
                                                            BrandFragment.BrandSelectedListener, SortFragment.SortSelectedListener {
    //店家Id
    private String storeId = "";
    /**
     * Set only by newFragment; initView reads the store name from it when storeId is not empty.
     */
    private CartStore cartStore;
    /**
     * Task ids 1, 2, 3 and 9 must stay distinct, because asyncHttpSuccess and asyncHttpFailed
     * dispatch on them.
     */
    private final int STORE_DETAIL = 9;
    StoreDetailAction storeDetailAction;
    StoreDetail storeDetail;
    //高度
    private int headerHeight;//总高度
    /**
     * Pixel heights computed in initView from dp values; headerHeight is the sum of whichever two
     * bars are shown.
     */
    private int storeHeight;
    private int searchHeight;
    private int selectHeight;
    //绑定view id
    private View headerView;
    private TextView storePriceText;
    private TextView storePhoneText;
    private TextView storeNameText;
    private View view4Empty;
    private LLScrollListView productListView;
    //绑定事件
    private void addMoreInfoClick(){
        // Called only in store mode; addStoreEvent sets the same listener on this view again,
        // which simply replaces it.
        final View infoView = mView.findViewById(R.id.store_product_more_info_view);
        infoView.setOnClickListener(this);
    }

    //绑定事件
    private void addStoreEvent(){
        mView.findViewById(R.id.store_product_more_info_view).setOnClickListener(this);
        mView.findViewById(R.id.store_product_back).setOnClickListener(this);
    }

    /**
     * Use this instead of the constructor, since storeId and cartStore are assigned only here;
     * cartStore must not be null because its wholesaler id is read at once.
     */
    public static CategoryFragment newFragment(CartStore cartStore){
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.cartStore = cartStore;
        categoryFragment.storeId = cartStore.getWholesaler_id();
        return categoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        //绑定activity
        mActivity = (BaseActivity) getActivity();
        //加载view
        mView = inflater.inflate(R.layout.fragment_category, null);
        initView();
        // The category request starts only after initView, because its callback writes to
        // categoryText and adds fragments into this layout.
        getCategory();
        return mView;
    }

    //分类
    private String categoryId = "";
    private String categoryLevel = "";
    private String brand = "";
    private String field = "";
    private String sort = "";
    private TextView categoryText;
    private ImageView categoryArrow;
    private TextView sortText;
    private ImageView sortArrow;
    private TextView brandText;
    private ImageView brandArrow;

    private void initSelectView(){
        categoryArrow = (ImageView) mView.findViewById(R.id.category_product_category_arrow);
        categoryText = (TextView) mView.findViewById(R.id.category_product_category_text);
        // categoryName can already be set by setCategory before the view exists; this shows it on
        // the category button.
        if(!StringUtil.isNull(categoryName)){
            categoryText.setText(categoryName);
        }
        mView.findViewById(R.id.category_product_category_view).setOnClickListener(this);

        sortArrow = (ImageView) mView.findViewById(R.id.category_product_sort_arrow);
        sortText = (TextView) mView.findViewById(R.id.category_product_sort_text);
        // field and sort stay empty, so searches use no explicit ordering until onSortSelected
        // sets them.
        sortText.setText("默认排序");
        mView.findViewById(R.id.category_product_sort_view).setOnClickListener(this);

        brandArrow = (ImageView) mView.findViewById(R.id.category_product_brand_arrow);
        brandText = (TextView) mView.findViewById(R.id.category_product_brand_text);

        mView.findViewById(R.id.category_product_brand_view).setOnClickListener(this);
    }

    //加载更多
    private View loadMoreView;
    private TextView loadMoreTip;
    private ProgressBar loadMoreProgressBar;

    private void setLoadMoreView() {
        loadMoreView = LayoutInflater.from(mActivity).inflate(R.layout.load_more, null);
        loadMoreTip = (TextView) loadMoreView.findViewById(R.id.load_more_tip);
        loadMoreProgressBar = (ProgressBar) loadMoreView.findViewById(R.id.load_more_progress);
        // The footer holds the paging tip and spinner; showEmpty hides it when there are no
        // products.
        productListView.addFooterView(loadMoreView);
        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Forwards scroll state so the adapter can react to it; before the first search
                // result there is no adapter.
                if (productListAdapter != null) {
                    productListAdapter.setScrollState(scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs only while more pages remain, so both paging and this row-based header
                // toggling stop on the last page; scrollDistance still toggles the header then.
                if (currentPageInfo != null && currentPageInfo.getCurrentPage() < currentPageInfo.getLastPage()) {
                    //加载更多
                    if ((firstVisibleItem + visibleItemCount + 4) >= totalItemCount) {
                        loadMoreData();
                    }

                    //显示隐藏
                    int distance = lastFirstPosition - firstVisibleItem;
                    DebugUtil.log("distance",distance);
                    if (distance > 2) {
                        lastFirstPosition = firstVisibleItem;
                        showHeaderView();
                    } else if (-distance > 2) {
                        lastFirstPosition = firstVisibleItem;
                        hideHeaderView();
                    }

                }
            }
        });
    }
    private  void setLoadMoreTip(){
        // Without currentPageInfo (a result that was no page) the tip is left; showEmpty hides the
        // footer. On the last page the tip shows the row count and the spinner is hidden.
        if (currentPageInfo == null) {
            return;
        }
        if (currentPageInfo.getCurrentPage() >= currentPageInfo.getLastPage()) {
            String tip = "加载完毕";
            if (productListAdapter != null) {
                // The count is the adapter's product rows, for example "加载完毕，共25条数据".
                tip = tip + "，共" + productListAdapter.getCount() + "条数据";
            }
            loadMoreTip.setText(tip);
            loadMoreProgressBar.setVisibility(View.GONE);
        } else {
            loadMoreTip.setText("正在加载数据");
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The empty view and the paging footer are shown exclusively; a null list, from a failed or
     * non-page result, counts as empty.
     */
    private void showEmpty() {
        if ((products == null) || (products.size() == 0)) {
            view4Empty.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.GONE);
        } else {
            view4Empty.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.VISIBLE);
        }
    }

    private String categoryName = "";
    public void initView() {
        headerView = mView.findViewById(R.id.category_product_header_view);
        //店家信息title
        storeNameText = (TextView) mView.findViewById(R.id.store_product_title);
        //起购价格
        storePriceText = (TextView) mView.findViewById(R.id.store_product_price);
        //电话
        storePhoneText = (TextView) mView.findViewById(R.id.store_product_phone);

        //店家信息高度
        storeHeight = DisplayUtil.dip2px(mActivity, 100);
        searchHeight = DisplayUtil.dip2px(mActivity, 48);
        // Example at density 2: search 96 px and select 81 px give a 177 px header without a
        // store; store 200 plus 81 gives 281 px with one.
        selectHeight = DisplayUtil.dip2px(mActivity, 40) + 1;
        //定位高度
         if (StringUtil.isNull(storeId))   {
            headerHeight = selectHeight + searchHeight;
            mView.findViewById(R.id.store_product_title_view).setVisibility(View.GONE);
        }else{
             storeNameText.setText(cartStore.getWholesaler_name());
             addMoreInfoClick();
             addStoreEvent();
             mView.findViewById(R.id.category_product_search_view).setVisibility(View.GONE);
            headerHeight = selectHeight + storeHeight;
            getStoreDetail();
        }
        view4Empty =mView.findViewById(R.id.category_product_empty);
        //商品列表
        productListView = (LLScrollListView) mView.findViewById(R.id.category_product_listView);
        productListView.setLlScrollListener(this);
        // Top padding equal to the header height keeps the first row below the header;
        // hideHeaderView sets it to 0, and the end of the show animation restores it.
        productListView.setPadding(0, headerHeight, 0, 0);
        mView.findViewById(R.id.category_product_search).setOnClickListener(this);
        //加载更多
        setLoadMoreView();
        //分类
        initSelectView();
    }
    //获取店家详情
    private void getStoreDetail() {
        storeDetailAction = new StoreDetailAction(storeId);
        // Its success fills the price and phone texts; until then storeDetail stays null.
        AsyncHttpUtil.asyncHttpRequest(this,STORE_DETAIL, storeDetailAction, this);
    }
    /*****************************
     * 点击事件
     * @param view
     *****************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_product_back:
                mActivity.LLBack();
                break;
            case R.id.store_product_more_info_view:
                //跳转具体页面
                Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                // Hands the last loaded detail to the next screen through a static field,
                // alongside the store id in the intent.
                StoreDetailActivity.SStoreDetail = storeDetail;
                intent.putExtra("store_id", storeId);
                mActivity.startActivity(intent);
                break;
            case R.id.category_product_search:
                    Intent search = new Intent(mActivity, SearchActivity.class);
                    startActivity(search);
                break;
            case R.id.category_product_category_view:
                //分类选择
                if (brandFragment != null) {
                    brandFragment.goneView();
                }
                if (sortFragment != null) {
                    sortFragment.goneView();
                }
                if (null != categoryFragment) {
                    // changeViewState returns the panel's new visibility, which colors the button.
                    // The panel exists only after a non-empty category reply, so until then every
                    // click requests categories again.
                    setSelectViewState(categoryFragment.changeViewState(), categoryText, categoryArrow);
                }else{
                    getCategory();
                }
                break;
            case R.id.category_product_sort_view:
                //排序选择
                if (brandFragment != null) {
                    brandFragment.goneView();
                }
                if (null != categoryFragment) {
                    categoryFragment.goneView();
                }
                if (sortFragment != null) {
                    setSelectViewState(sortFragment.changeViewState(), sortText, sortArrow);
                } else {
                    // The sort panel is created lazily on the first click and counts as visible at
                    // once.
                    setSelectViewState(View.VISIBLE, sortText, sortArrow);
                    addSortFragment();
                }
                break;
            case R.id.category_product_brand_view:
                //品牌选择
                if (sortFragment != null) {
                    sortFragment.goneView();
                }
                if (null != categoryFragment) {
                    categoryFragment.goneView();
                }
                if (brandFragment != null) {
                    setSelectViewState(brandFragment.changeViewState(), brandText, brandArrow);
                } else {
                    // The brand panel usually exists after the first category reply; if it does
                    // not, the click requests brands and setBrandFragment adds the panel when they
                    // arrive.
                    getBrand();
                }
                break;
            default:
                break;
        }
    }

    /**
     * GONE gives grey text and a down arrow; any other state gives red text and an up arrow.
     */
    private void setSelectViewState(int viewState, TextView textView, ImageView imageView) {
        if (View.GONE == viewState) {
            textView.setTextColor(Color.rgb(102, 102, 102));
            imageView.setImageResource(R.mipmap.category_down);
        } else {
            textView.setTextColor(Color.rgb(255, 85, 85));
            imageView.setImageResource(R.mipmap.category_up);
        }
    }

    /**********商品列表************/
    //商品列表
    private LLProductListAdapter productListAdapter;
    //商品列表
    ArrayList<ProductBean> products;
    private SearchProductAction categoryProductAction;
    /**
     * Holds the first page's info; later pages copy only their page number into it, so lastPage
     * always comes from the first page of the current search.
     */
    private LLPageInfo currentPageInfo;
    //加载
    private int lastFirstPosition;

    /************获取分类************/
    boolean loadingCategory = false;
    CategoryAction categoryAction;
    ArrayList<LLCategory> categories;//分类
    StoreCategoryFragment categoryFragment;
    final private int STORE_CATEGORY = 2;

    /**
     * Uses only storeId, so every call asks for the same list.
     */
    private void getCategory() {
        if (!loadingCategory) {
            loadingCategory = true;
            categoryAction = new CategoryAction(storeId);
            AsyncHttpUtil.asyncHttpRequest(this, STORE_CATEGORY, categoryAction, this);
        }

    }

    /************获取品牌************/
    BrandAction brandAction;
    boolean loadingBrand = false;
    private BrandFragment brandFragment;
    private final int BRAND = 3;

    /**
     * The brand list depends on the current categoryId and categoryLevel. While a request is in
     * flight further calls are ignored, not queued.
     */
    private void getBrand() {
        if (!loadingBrand) {
            loadingBrand = true;
            brandAction = new BrandAction(storeId,categoryId,categoryLevel);
            AsyncHttpUtil.asyncHttpRequest(this, BRAND, brandAction, this);
        }
    }

    /**
     * A result that is not an ArrayList becomes a null brand list. An existing panel gets the new
     * list; otherwise the panel is created once, and added to the container.
     */
    private void setBrandFragment(Object object) {
        ArrayList<String> brands = null;
        if (null != object && object instanceof ArrayList) {
            brands = (ArrayList<String>) object;
        }
        if (brandFragment != null) {
            brandFragment.setBrands(brands);
        } else {
            brandFragment = BrandFragment.newFragment(brands);
            brandFragment.setBrandSelectedListener(this);
            FragmentUtil.addFragment(mActivity, R.id.category_product_container, brandFragment);
        }
    }

    /************排序************/
    private SortFragment sortFragment;

    /**
     * Overwrites sortFragment with a new panel and adds it to the container; onClick calls this
     * only while sortFragment is null.
     */
    private void addSortFragment() {
        sortFragment = new SortFragment();
        sortFragment.setSortSelectedListener(this);
        FragmentUtil.addFragment(mActivity, R.id.category_product_container, sortFragment);
    }

    /************异步回调************/
    final private int CATEGORY_PRODUCT = 1;

    /**
     * Resends the current categoryProductAction object for the next page; loadingMore blocks
     * overlapping calls until a success or failure clears it.
     */
    private void getProducts() {
        if (!loadingMore) {
            loadingMore = true;
            AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
        }
    }

    // 加载更多数据
    private boolean loadingMore = false;

    private void loadMoreData() {
        getProducts();
    }

    @Override
    public void asyncHttpCache(Object taskId, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
        // The task id is the integer passed to asyncHttpRequest; results for unknown ids are
        // ignored.
        switch ((int) taskId) {
            case STORE_DETAIL:
                if(null!=result && result instanceof  StoreDetail){
                    storeDetail = (StoreDetail) result;
                    // The minimum trade amount string is converted to a double, formatted by
                    // MathUtil.dot2 and shown after a ¥ sign; only the first phone number is
                    // displayed.
                    storePriceText.setText("¥"+ MathUtil.dot2(StringUtil.str2Double(storeDetail.getMin_trade_amount())));
                    if(null!=storeDetail.getPhone() && storeDetail.getPhone().size()>0){
                        String phoneNum = storeDetail.getPhone().get(0);
                        storePhoneText.setText(phoneNum);
                    }
                }
                break;
            case CATEGORY_PRODUCT:
                setSearchResult(result);
                break;
            case STORE_CATEGORY:
                loadingCategory = false;
                // The panel is added, and a default categoryId chosen, before categoryCompleted,
                // so the first search already uses that category.
                addCategoryFragment(result);
                categoryCompleted();
                break;
            case BRAND:
                loadingBrand = false;
                setBrandFragment(result);
                break;
            default:
        }
    }

    @Override
    public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object taskObject) {

        switch ((int) taskId) {
            case CATEGORY_PRODUCT:
                // showEmpty runs on the old product list, so a failed next-page load leaves the
                // rows already shown in place.
                showEmpty();
                loadingMore = false;
                break;
            case STORE_CATEGORY:
                // A failed category request still starts the first search and brand request, with
                // whatever categoryId holds at that moment.
                loadingCategory = false;
                categoryCompleted();
                break;
            case BRAND:
                loadingBrand = false;
                break;
            default:
        }
    }

    /**
     * Stays true until the first category reply or failure. Before that, setCategory and
     * onCategorySelected only record the choice, and this first search picks it up.
     */
    private boolean firstCategory = true;

    /**
     * Acts only once; later category replies just add panels, and searches come from the selection
     * callbacks.
     */
    private void categoryCompleted() {
        if (firstCategory) {
            categoryProductAction = new SearchProductAction(storeId, "", 1, 0, categoryId, categoryLevel, brand, field, sort);
            AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
            firstCategory = false;
            getBrand();
        }
    }

    private void addCategoryFragment(Object object) {
        if (null != object && object instanceof ArrayList) {
            categories = (ArrayList<LLCategory>) object;
            if (categories != null && categories.size() > 0) {
                if(StringUtil.isNull(categoryId)) {
                    // With no category given by setCategory, the first category at level "1"
                    // becomes the default filter.
                    categoryId = categories.get(0).getId();
                    categoryLevel = "1";
                }
                // findCategory marks the current category as selected in the panel; null is passed
                // when the id is not in the list.
                categoryFragment = StoreCategoryFragment.newFragment(categories, findCategory(categoryId),"");
                categoryFragment.setCategorySelectedListener(this);
                FragmentUtil.addFragment(mActivity, R.id.category_product_container, categoryFragment);
            }

        }
    }

    /**
     * Compares the id only with the top-level entries of categories, not their children. As a side
     * effect it writes the match's name to categoryText; it returns null when categories is null
     * or nothing matches.
     */
    private LLCategory findCategory(String categoryId) {
        if (categories != null) {
            int categorySize = categories.size();
            if (categorySize != 0) {
                for (int i = 0; i < categorySize; i++) {
                    LLCategory category = categories.get(i);
                    if (StringUtil.equals(categoryId, category.getId())) {
                        categoryText.setText(category.getName());
                        return category;
                    }
                }
            }
        }
        return null;
    }
    //商品列表
    private void setSearchResult(Object object) {
        ArrayList<ProductBean> shopDetailBeans = null;
        LLPageInfo norrariaPageInfoTemp = null;
        if (object != null && object instanceof LLPageInfo) {
            norrariaPageInfoTemp = (LLPageInfo) object;
            shopDetailBeans = (ArrayList<ProductBean>) norrariaPageInfoTemp.getData();
        }

        //第一页替换列表，后续页追加到列表
        if (norrariaPageInfoTemp != null && norrariaPageInfoTemp.getCurrentPage() > 1) {
            loadingMore = false;
            // Only the page number is copied, so lastPage from the first page decides when paging
            // stops.
            currentPageInfo.setCurrentPage(norrariaPageInfoTemp.getCurrentPage());
            products.addAll(shopDetailBeans);
            productListAdapter.notifyDataSetChanged();
            setLoadMoreTip();
            showEmpty();
        } else {
            loadingMore = false;
            products = shopDetailBeans;
            productListAdapter = new LLProductListAdapter(mActivity, products);
            productListView.setAdapter(productListAdapter);
            currentPageInfo = norrariaPageInfoTemp;
            setLoadMoreTip();
            showEmpty();
        }
    }
    /**
     * Set while the show animation runs so repeated calls do not restart it; cleared at animation
     * end.
     */
    boolean showingHeader = false;
    @Override
    public void scrollDistance(int distance) {
        // Toggling only applies to lists of more than 10 rows; short lists keep the header as it
        // is.
        if (null == productListAdapter || productListAdapter.getCount()<=10) {
            return;
        }
        int position = productListView.getFirstVisiblePosition();
        // Positive distance means the content moved toward the top. Example with a 177 px header:
        // at row 0 any positive distance shows it; -180 hides it; -12 hides it once past row 1;
        // +180 shows it again.
        if (position == 0 && distance > 0 && View.GONE == headerView.getVisibility()) {
            showHeaderView();
        } else if (-distance >= headerHeight && headerView.getVisibility() == View.VISIBLE) {
            hideHeaderView();
        } else if(headerView.getVisibility() == View.VISIBLE && -distance>=10 && position>1){
            hideHeaderView();
        } else if (distance >= headerHeight && View.GONE == headerView.getVisibility()) {
            showHeaderView();
        }
    }

    private void hideHeaderView() {
        DebugUtil.log("hide", "hide");
        // Hiding is instant, and the padding drops to 0 so rows fill the freed space.
        productListView.setPadding(0, 0, 0, 0);
        headerView.setVisibility(View.GONE);
    }

    private void showHeaderView() {
        DebugUtil.log("show", "show");
        // Shows only a hidden header that is not already animating; the padding returns only when
        // the 300 ms slide-in ends, so rows do not jump during it.
        if (headerView.getVisibility() != View.VISIBLE && !showingHeader) {
            showingHeader = true;
            LLTranslateAnimationUtil.showFromTop(headerView,300,new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    productListView.setPadding(0, headerHeight, 0, 0);
                    showingHeader = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Safe to call before the view exists: while firstCategory is true it only stores the choice,
     * for initSelectView and the first search. Afterwards it resets the brand filter, searches
     * again, marks the category in the panel and reloads brands for it.
     */
    public void setCategory(HomeCategory category) {
        if(category!=null ){
            categoryName = category.getName();
            categoryId = category.getId();
            categoryLevel = "1";
            brand="";
            if (!firstCategory) {
                brandText.setText("品牌");
                categoryText.setText(category.getName());
                categoryProductAction = new SearchProductAction(storeId, "", 1, 0, categoryId, categoryLevel, brand, field, sort);
                AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
                if(categoryFragment != null) {
                    categoryFragment.setCategory( findCategory(categoryId));
                }
                getBrand();
            }
        }
    }

    @Override
    public void onCategorySelected(LLCategory llCategory) {
        setSelectViewState(View.GONE, categoryText, categoryArrow);
        if (llCategory != null) {
            brandText.setText("品牌");
            categoryText.setText(llCategory.getName());
            categoryId = llCategory.getId();
            categoryLevel = llCategory.getLevel();
            brand="";
            if (!firstCategory) {
                categoryProductAction = new SearchProductAction(storeId, "", 1, 0, categoryId, categoryLevel, brand, field, sort);
                AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
                getBrand();
            }
        }
    }

    public void onCartDataChanged() {
        // Redraws rows so they reflect cart changes; without a search result there is nothing to
        // refresh.
        if(productListAdapter != null){
            productListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBrandSelected(String selectedBrand) {
        setSelectViewState(View.GONE, brandText, brandArrow);
        if (selectedBrand != null) {
            brand=selectedBrand;
            brandText.setText(selectedBrand);
            categoryProductAction = new SearchProductAction(storeId, "", 1, 0, categoryId, categoryLevel, brand, field, sort);
            AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
        }
    }

    @Override
    public void onSortSelected(LLSort llSort) {
        setSelectViewState(View.GONE, sortText, sortArrow);
        if(llSort != null){
            field = llSort.getField();
            sort = llSort.getSort();
            sortText.setText(llSort.getName());
            categoryProductAction = new SearchProductAction(storeId, "", 1, 0, categoryId, categoryLevel, brand, field, sort);
            AsyncHttpUtil.asyncHttpRequest(this, CATEGORY_PRODUCT, categoryProductAction, this);
        }

    }
}
