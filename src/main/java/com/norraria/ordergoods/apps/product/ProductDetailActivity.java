/*
 * Shows one product, fetched by store id and product id, and lets the user change how many of it
 * are in the cart. onCreate reads the ids from the launching intent, finds the views and then
 * starts one async request. asyncHttpSuccess stores the result in bean, and setData fills the page
 * from it, so the buttons do nothing until that result arrives. The cart count is reread from
 * CartManager before each change, and setPriceText swaps between the buy button and the plus/minus
 * controls by that count. When the product has a description, dragging up past the end of the
 * content slides it away and shows ProductDetailWebFragment, which calls showContentsView to bring
 * the content back; showWebing keeps the two directions from overlapping.
 */
package com.norraria.ordergoods.apps.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapCache;
import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.FragmentUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.apps.ImageActivity;
import com.norraria.ordergoods.apps.banner.DotGridAdapter;
import com.norraria.ordergoods.apps.banner.ImagesPagerAdapter;
import com.norraria.ordergoods.apps.cart.CarBaseActivity;
import com.norraria.ordergoods.apps.cart.CarBottomView;
import com.norraria.ordergoods.apps.cart.CartManager;
import com.norraria.ordergoods.apps.home.IndexMarketUtil;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.viewgroup.ObservableScrollView;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

/**
 * 产品信息
 */
public class ProductDetailActivity extends CarBaseActivity implements View.OnClickListener, AsyncHttpUICallBack, IndexMarketUtil.ProductOnClickListener {

    /**
     * Intent extra keys: toProductDetail writes STORE_ID and PRODUCT_ID, and initData reads them
     * back.
     */
    public static final String STORE_ID = "store_id";

    public static final String PRODUCT_ID = "product_id";
    public static final String NUM = "num";//数量


    private ViewPager viewPager;
    private GridView gridView;
    private DotGridAdapter dotGridAdapter;
    private TextView tvShoppingCarNum;
    private ImageView addImg;
    private ImageView reduceImg;
    private Button buyButton;

    private TextView tvProName;
    private TextView tvProprice;
    private TextView original_price;

    private TextView storeSendPromiseText;
    private TextView storeNameText;
    private TextView storePriceText;
    private TextView storeNumText;
    private TextView stockText;
    private TextView sizeText;

    private View paramsView;
    private LinearLayout paramsLayout;

    private LinearLayout linearLayout4Others;
    private View view4Others;

    /**
     * URLs shown by the pager. After setData this list is never null: a null list from the bean is
     * replaced by one holding the main image. An empty list from the bean stays empty.
     */
    ArrayList<String> images;  //轮播图片
    private String store_id;
    private String product_id;

    /**
     * Cached copy of this product's cart count. CartManager holds the real value, and the cached
     * copy is reread from it before every change.
     */
    int num = 0; //数量

    private ProductDetailAction productDetailAction;
    private ProductDetailBean bean;
    private ProductDetailWebFragment productDetailWebFragment;

    private ObservableScrollView scrollView;
    private View moreDetailView;//图文详情
    private View scrollContentsView;
    private RelativeLayout.LayoutParams scrollLayoutParams;
    private View notDetailView;
    private View scrollBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initListener, because the request built there uses store_id and
        // product_id. initView must run before initListener too, because the listeners go on views
        // it finds.
        setContentView(R.layout.activity_product_detail);
        initData();
        initView();
        initListener();
    }

    public void initView() {
        // The fragment is added at creation so that takeBackKey and toProductWeb can reach it. Its
        // view starts hidden until toProductWeb shows it.
        productDetailWebFragment = new ProductDetailWebFragment();
        FragmentUtil.addFragment(this, R.id.product_detail_web_layout, productDetailWebFragment);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
        // These params are kept so that onHideOrderView can reset the scroll view's bottom margin
        // later.
        scrollLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        tvShoppingCarNum = (TextView) findViewById(R.id.product_detail_num);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        gridView = (GridView) findViewById(R.id.viewpager_dots);
        RelativeLayout.LayoutParams veLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        veLayoutParams.width = screenWidth;
        // The pager is as wide as the screen and at most 300dp tall, becoming square on narrow
        // screens. For example, at density 3, 300dp is 900px: a 1080px-wide screen gets height
        // 900, and a 720px-wide screen gets height 720.
        int dpHeight = DisplayUtil.dip2px(this, 300);
        if (veLayoutParams.width < dpHeight) {
            veLayoutParams.height = screenWidth;
        } else {
            veLayoutParams.height = dpHeight;
        }
        viewPager.setLayoutParams(veLayoutParams);

        carBottomView = (CarBottomView) findViewById(R.id.car_bottom_view_layout);
        carBottomView.attachToScrollView(scrollView);
        tvProName = (TextView) findViewById(R.id.product_detail_name);
        tvProprice = (TextView) findViewById(R.id.product_detail_price);
        original_price = (TextView) findViewById(R.id.product_detail_original_price);
        addImg = (ImageView) findViewById(R.id.product_detail_add);
        reduceImg = (ImageView) findViewById(R.id.product_detail_minus);
        buyButton = (Button) findViewById(R.id.product_detail_buy);
        linearLayout4Others = (LinearLayout) findViewById(R.id.product_detail_others);
        // Refers to the same object as linearLayout4Others; this name is used only to toggle its
        // visibility.
        view4Others = linearLayout4Others;
        initStoreView();
    }


    public void initData() {
        Intent intent = getIntent();
        store_id = intent.getStringExtra(STORE_ID);
        product_id = intent.getStringExtra(PRODUCT_ID);
    }

    private void initStoreView() {
        storeSendPromiseText = (TextView) findViewById(R.id.product_detail_store_send_promise);
        storeNameText = (TextView) findViewById(R.id.product_detail_store_name);
        storePriceText = (TextView) findViewById(R.id.product_detail_store_price);
        storeNumText = (TextView) findViewById(R.id.product_detail_store_num);
        stockText = (TextView) findViewById(R.id.product_detail_stock);
        sizeText = (TextView) findViewById(R.id.product_detail_size);
        paramsView = findViewById(R.id.product_detail_params_view);
        paramsLayout = (LinearLayout) findViewById(R.id.product_detail_params_layout);
    }

    public void initListener() {
        addImg.setOnClickListener(this);
        reduceImg.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        findViewById(R.id.product_detail_store_info).setOnClickListener(this);
        productDetailAction = new ProductDetailAction(store_id, product_id);
        // Sends request id 1, and this activity is the callback, so the response arrives in
        // asyncHttpSuccess or asyncHttpFailed.
        AsyncHttpUtil.asyncHttpRequest(this, 1, productDetailAction, this);
    }


    @Override
    public void onClick(View view) {
        // Every branch below reads bean, so all buttons do nothing until the detail response has
        // been stored.
        if (bean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.product_detail_minus:
                // A cached count of zero means there is nothing to remove. Otherwise the cart's
                // count is reread, so changes made elsewhere are kept, then lowered by one and
                // written back.
                if (num == 0) {
                    break;
                }
                num = CartManager.getInstance().getProductNum(bean);
                num--;
                bean.setNum(num);
                updateCarItem(bean);
                setPriceText();
                break;
            case R.id.product_detail_add:
            case R.id.product_detail_buy:
                // Add and buy share this branch, and both are refused with a toast when canAdd is
                // false.
                if (!bean.canAdd()) {
                    LLToast.showToast(this, "库存不足");
                    break;
                }
                // The flying image is the pager page currently shown. If there are no images, or
                // that URL has no cached bitmap, the product's main image is used instead.
                String url = "";
                if (images == null || images.size() == 0) {
                } else {
                    if (viewPager != null) {
                        url = images.get(viewPager.getCurrentItem());
                    }
                }
                Bitmap bitmap = BitmapCache.getInstance().getUrlPathBitmap(url);
                if (bitmap == null) {
                    url = bean.getImage();
                }
                // The image flies from the pager, which the shown page fills; a pager child's index
                // is not its page number.
                boolean isAdd = showPathAnimation(url, viewPager, bean.getWholesaler_id(), bean.getProduct_id()); //获取动画是否执行
                // showPathAnimation reports whether the animation ran, and the cart only grows
                // when it did. For example, a count of 2 becomes 3 only if it returned true.
                if (isAdd) {
                    num = CartManager.getInstance().getProductNum(bean);
                    num++;
                    bean.setNum(num);
                    updateCarItem(bean);
                    setPriceText();
                }
                break;
            case R.id.product_detail_store_info:
                // Opens the wholesaler's product list, using the id and name from the loaded bean.
                StoreProductActivity.toStoreProducts(this, bean.getWholesaler_id(), bean.getWholesaler_name());
                break;
        }
    }


    /**
     * 设置购买按钮 隐藏与显示
     */
    private void setPriceText() {
        if (bean != null) {
            // A cart count of zero shows the buy button and hides the stepper and count. Any other
            // count shows the stepper and count and hides the buy button. The sold-out check only
            // disables the buy button; this method never enables it.
            num = CartManager.getInstance().getProductNum(bean);
            if (num == 0) {
                addImg.setVisibility(View.GONE);
                reduceImg.setVisibility(View.GONE);
                tvShoppingCarNum.setVisibility(View.GONE);
                buyButton.setVisibility(View.VISIBLE);
                if (bean.isSoldOut()) // 判断是否售空
                {
                    buyButton.setEnabled(false);
                }
            } else {
                addImg.setVisibility(View.VISIBLE);
                reduceImg.setVisibility(View.VISIBLE);
                tvShoppingCarNum.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
            }
            tvShoppingCarNum.setText(num + "");
            // Both branches multiply by 1, so the count never affects the price line. For example,
            // a price of "12.5" shows ￥ followed by MathUtil.dot2(12.5).
            if (bean != null && !StringUtil.isNull(bean.getPrice())) {
                double totalPrice = 0;
                if (num == 0) {
                    totalPrice = StringUtil.str2Double(bean.getPrice()) * 1;
                } else {
                    totalPrice = StringUtil.str2Double(bean.getPrice()) * 1;
                }
                tvProprice.setText("￥" + MathUtil.dot2(totalPrice));
            }
        }
    }

    /**
     * 设置数据
     */
    private void setData(ProductDetailBean bean) {
        if (bean == null) {
            return;
        }
        tvProName.setText(bean.getName());
        // The original price shows only when it is present and higher than the price. For example,
        // original "20" with price "15" is shown, but "15" with "15" is hidden. INVISIBLE keeps
        // its space in the layout.
        if (StringUtil.isNull(bean.getOriginal_price())) {
            original_price.setVisibility(View.INVISIBLE);
        } else if (StringUtil.str2Double(bean.getOriginal_price()) <= StringUtil.str2Double(bean.getPrice())) {
            original_price.setVisibility(View.INVISIBLE);
        } else {
            original_price.setVisibility(View.VISIBLE);
            original_price.setText(StringUtil.getString4ResId(R.string.money_sign) + MathUtil.dot2(StringUtil.str2Double(bean.getOriginal_price())));
        }
        num = CartManager.getInstance().getProductNum(bean);
        setPriceText();

        //加载图片
        images = bean.getImages();
        // Only null gets the fallback; an empty list leaves the pager with no pages and hides the
        // dot grid.
        if (images == null) //没有图片列表时使用商品主图
        {
            images = new ArrayList<String>();
            images.add(bean.getImage());
        }
        final ImagesPagerAdapter imagesPagerAdapter = new ImagesPagerAdapter(this, images, 1);
        viewPager.setAdapter(imagesPagerAdapter);
        imagesPagerAdapter.setmPagerClickListener(new ImagesPagerAdapter.PagerClickListener() {
            @Override
            public void onPagerClick(int pager) {
                // The page index is used directly on images, the same list given to the adapter.
                ImageActivity.toMe(ProductDetailActivity.this, images.get(pager)); // 进入查看大图界面
            }
        });
        // Moves the selected dot as the page changes.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Lists other products from the same store; a tap on one comes back through productClick,
        // and its cart button through carClick.
        if (bean.getStore_other_product() == null || bean.getStore_other_product().size() < 1) // 加载其他的商品信息
        {
            view4Others.setVisibility(View.GONE);
        } else {  //查看其他产品
            view4Others.setVisibility(View.VISIBLE);
            IndexMarketUtil.addProductsView(this, linearLayout4Others, bean.getStore_other_product(), this);
        }
        //界面数据

        storeSendPromiseText.setText(bean.getWholesaler_delivery_time());
        storeNameText.setText(bean.getWholesaler_name());
        // The minimum trade amount arrives as a string and is parsed into a number before
        // formatting.
        storePriceText.setText("¥" + MathUtil.dot2(StringUtil.str2Double(bean.getWholesaler_min_trade_amount())));
        sizeText.setText(bean.getSpecification());
        // The stock is shown as the raw qty string.
        stockText.setText(bean.getQty());
        ArrayList<ProductParam> paramses = bean.getParameters();
        if (paramses == null || paramses.size() == 0) {
            paramsView.setVisibility(View.GONE);
        } else {
            paramsView.setVisibility(View.VISIBLE);
            ProductViewUtil.addParamsView(this, paramsLayout, paramses, true);
        }
        //图片详情
        initMore();


        //加载圆点显示
        int size = images.size();
        // Dots appear only with two or more images. The grid is 10dp wide per image and centered;
        // for example, 4 images give 40dp, converted to px.
        if (size <= 1) {
            gridView.setVisibility(View.GONE);
        } else {
            dotGridAdapter = new DotGridAdapter(this, images.size());
            gridView.setAdapter(dotGridAdapter);
            gridView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.width = images.size() * DisplayUtil.dip2px(this, 10);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            gridView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 图片切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The adapter stays null when there is at most one image, because then no dot grid is
            // built.
            if (dotGridAdapter != null) {
                dotGridAdapter.setSelectPosition(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCartDataChanged() { // 监听购物车数据改变
        // Cart changes made elsewhere refresh the count and the swap between buy button and
        // stepper.
        setPriceText();
    }

    @Override
    public void asyncHttpCache(Object task_id, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
        // Any other result leaves bean null, so clicks stay ignored.
        if (result != null && result instanceof ProductDetailBean) {
            bean = (ProductDetailBean) result;
            setData(bean);
        }


    }

    @Override
    public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object object) {
        // Only a toast is shown; bean stays null and the page stays empty.
        LLToast.showToast(this, errorMessage);
    }

    public static void toProductDetail(Activity context, String store_id, String product_id) {
        // Builds the intent that initData reads; each call opens a new detail screen on top.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra(STORE_ID, store_id);
        intent.putExtra(PRODUCT_ID, product_id);
        context.startActivity(intent);
    }


    @Override
    public boolean takeBackKey() {
        // The back key is consumed only while the web view is visible, and then that view slides
        // away.
        return productDetailWebFragment != null && productDetailWebFragment.takeBack();
    }

    @Override
    public void onHideOrderView() {
        super.onHideOrderView();
        // Clearing the bottom margin lets the scroll view reach the bottom again before the bottom
        // bar is shown.
        scrollLayoutParams.bottomMargin = 0;
        scrollView.setLayoutParams(scrollLayoutParams);
        carBottomView.setVisibility(View.VISIBLE);
        carBottomView.show(true);
    }

    @Override
    public void onShowOrderView() {
        super.onShowOrderView();
        // Any running animation is cleared first so that GONE takes effect at once.
        if (carBottomView != null) {
            carBottomView.clearAnimation();
            carBottomView.setAnimation(null);
            carBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (carBottomView != null) {
            carBottomView.show();
        }
    }

    @Override
    public void productClick(int position, ProductBean pBean) {
        if (pBean != null) {
            // A tapped product from the same store opens its own detail screen.
            toProductDetail(this, pBean.getWholesaler_id(), pBean.getProduct_id());
        }
    }

    @Override
    public void carClick(ImageView imageView, int position, ProductBean pBean) {
        if (!pBean.canAdd()) {
            LLToast.showToast(this, "库存不足");
        } else {
            // The count is read before the animation and becomes count+1 only if the animation
            // ran.
            int product_num = CartManager.getInstance().getProductNum(pBean);
            String store_id = pBean.getWholesaler_id();
            String product_id = pBean.getProduct_id();
            boolean isAdd = showPathAnimation(pBean.getImage(), imageView, store_id, product_id); //获取动画是否执行
            if (isAdd) {
                pBean.setNum(product_num + 1);
                updateCarItem(pBean);
            }
        }
    }


    /**
     * Touch state for the drag that reveals the web detail; any event other than a move resets it.
     */
    int lastScrollY = 0;
    private float lastY = 0;
    private int scrollBottomCount = 0;

    private void initMore() {
        scrollContentsView = findViewById(R.id.scrollview_contents);
        notDetailView = findViewById(R.id.product_detail_not_more);
        moreDetailView = findViewById(R.id.product_detail_more);
        scrollBottomView = findViewById(R.id.product_detail_scroll_bottom);
        // Without a description there is no drag gesture; a placeholder is shown instead.
        if (StringUtil.isNull(bean.getDescr())) {
            moreDetailView.setVisibility(View.GONE);
            scrollBottomView.setVisibility(View.GONE);
            notDetailView.setVisibility(View.VISIBLE);
        } else {
            notDetailView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollBottomView.getLayoutParams();
            // The bottom spacer is one screen tall and visible only while dragging, which gives
            // room to scroll past the end of the content.
            layoutParams.height = screenHeight;
            scrollBottomView.setLayoutParams(layoutParams);
            moreDetailView.setVisibility(View.VISIBLE);
            scrollView.setScrollTouchListener(new ObservableScrollView.ScrollTouchListener() {
                @Override
                public void onScrollTouchEvent(MotionEvent ev) {
                    // Measured on the first touch, because sizes read before layout are zero; they
                    // are read again while either is still 0.
                    if (scrollHeight == 0 || moreViewBottom == 0) {
                        scrollHeight = scrollView.getHeight();
                        moreViewBottom = moreDetailView.getBottom();
                    }
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (!showWebing) {
                                scrollBottomView.setVisibility(View.VISIBLE);
                                float y = ev.getY();
                                int scrollY = scrollView.getScrollY();
                                // Fires when the finger moves up and the bottom of the detail view
                                // is above the bottom of the visible area. For example, with
                                // height 1000 and scrollY 600, a bottom at 1500 passes because
                                // 1500 < 1600. The counter lets it fire once per drag.
                                if (y < lastY && moreViewBottom < scrollHeight + scrollY) {
                                    scrollBottomCount++;
                                    if (scrollBottomCount == 1) {
                                        toProductWeb(bean.getDescr());
                                    }
                                }
                                lastY = y;
                                lastScrollY = scrollY;
                            }
                            break;
                        default:
                            // Down, up and cancel events hide the spacer and reset the counter, so
                            // the next drag can trigger again.
                            scrollBottomView.setVisibility(View.GONE);
                            lastScrollY = 0;
                            lastY = 0;
                            scrollBottomCount = 0;
                            break;
                    }
                }
            });
        }
    }

    private void toProductWeb(String url) {
        // Needs the sizes measured in the touch listener. When setUrl returns false because the
        // web view isn't created yet, nothing changes.
        if (productDetailWebFragment != null && screenHeight != 0 && moreViewBottom != 0) {
            boolean setUrl = productDetailWebFragment.setUrl(url);
            if (setUrl && !showWebing) {
                showWebing = true;
                carBottomView.setVisibility(View.GONE);
                scrollBottomView.setVisibility(View.GONE);
                // The contents slide up while the fragment slides in from the bottom, both lasting
                // animationTime.
                LLTranslateAnimationUtil.hideToTop(scrollContentsView, animationTime, null);
                productDetailWebFragment.showView();
            }
        }
    }

    /**
     * These sizes are filled in lazily by the touch listener set up in initMore.
     */
    private int scrollHeight;
    private int moreViewBottom;

    /**
     * The fragment's hideView calls this. showWebing clears only when the animation ends, so a
     * drag made during the return cannot reopen the web view.
     */
    public void showContentsView() {
        LLTranslateAnimationUtil.showFromTop(scrollContentsView, animationTime, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showWebing = false;
                carBottomView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Duration passed to the slide animations in toProductWeb and showContentsView.
     */
    private int animationTime = 1000;

    private boolean showWebing = false;
}
