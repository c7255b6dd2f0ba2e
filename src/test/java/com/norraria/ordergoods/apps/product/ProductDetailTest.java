/*
 * Tests ProductDetailActivity for a logged-in user. It checks the product and store fields filled
 * from the server, the banner pager and its full-size image, and the row of other products. It
 * also checks the store link, the web details revealed by pulling up past the end of the page, and
 * how close and back hide them. Further cases are adding to the cart from a later banner page, a
 * sold-out product without details, and a product id the server lacks. Most tests first wait for
 * the product name to appear, which marks the end of loading.
 */
package com.norraria.ordergoods.apps.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.ImageActivity;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;

import org.junit.Test;

public class ProductDetailTest extends AppTestBase {

    /**
     * Logs in, then launches the detail page with the store and product ids as extras.
     */
    private static ProductDetailActivity open(String storeId, String productId) {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra(ProductDetailActivity.STORE_ID, storeId)
                .putExtra(ProductDetailActivity.PRODUCT_ID, productId);
        return launch(ProductDetailActivity.class, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each event is a single pointer at x 100 whose down time and event time are both now.
     */
    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    /** Scrolls the page to its end and pulls further up, which opens the web details. */
    private static ViewGroup pullUpDetails(ProductDetailActivity detail) {
        // Scrolling to a large offset clamps to the bottom, so the following upward drag acts at
        // the end of the page.
        View scroll = detail.findViewById(R.id.scrollview);
        scroll.scrollTo(0, 100000);
        touch(scroll, MotionEvent.ACTION_DOWN, 400);
        // Seven MOVE events from y 380 to 140 in 40 px steps, idling 20 ms after each, so the page
        // sees a timed drag rather than a jump.
        for (int y = 380; y > 100; y -= 40) {
            touch(scroll, MotionEvent.ACTION_MOVE, y);
            idleFor(20);
        }
        touch(scroll, MotionEvent.ACTION_UP, 100);
        // Waits 1.5 s for the reveal to settle, then returns the WebView's parent. That parent's
        // visibility tells whether the details are showing.
        idleFor(1500);
        return (ViewGroup) detail.findViewById(R.id.product_detail_webview).getParent();
    }

    private static void pressBack(Activity activity) {
        // Activity back handling tracks the key down and acts on the key up, so both are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backHidesTheWebDetailsBeforeItClosesThePage() {
        ProductDetailActivity detail = open("5013", "1001");
        waitFor(() -> text(detail, R.id.product_detail_name).length() > 0);
        ViewGroup webLayout = pullUpDetails(detail);
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        // The first back hides the web details and keeps the page open. The second back finishes
        // the page.
        pressBack(detail);
        idleFor(1500);
        assertEquals(View.GONE, webLayout.getVisibility());
        assertFalse(detail.isFinishing());
        pressBack(detail);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailShowsProductStoreOthersAndPullsUpTheWebDetails() {
        ProductDetailActivity detail = open("5013", "1001");
        waitFor(() -> text(detail, R.id.product_detail_name).length() > 0);
        assertEquals("悦泉柠檬汽水 330ml", text(detail, R.id.product_detail_name));
        assertEquals("￥48.00", text(detail, R.id.product_detail_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_original_price).getVisibility());
        assertEquals("120", text(detail, R.id.product_detail_stock));
        assertEquals("330ml*24罐", text(detail, R.id.product_detail_size));
        // The product has three parameter rows.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.product_detail_params_layout)).getChildCount());
        assertEquals("鑫源食品批发", text(detail, R.id.product_detail_store_name));
        assertEquals("¥200.00", text(detail, R.id.product_detail_store_price));

        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Two banner images, so the page dots are shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewpager_dots).getVisibility());
        ImageView image = pager.getChildAt(0).findViewById(R.id.banner_img);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // Tapping the loaded banner opens ImageActivity with the image URL. That screen must also
        // load the image into a bitmap.
        image.performClick();
        Intent big = nextStarted(detail);
        assertEquals(ImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/img/p1001.png", big.getStringExtra("URL"));
        ImageActivity imageActivity = follow(big);
        ImageView photo = imageActivity.findViewById(R.id.iv_photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        ViewGroup others = detail.findViewById(R.id.product_detail_others);
        ViewGroup row = (ViewGroup) others.getChildAt(0);
        assertEquals(6, row.getChildCount()); // three products, each with its divider
        // Tapping the first product in the others row opens the detail page for product 1002.
        row.getChildAt(0).performClick();
        assertEquals("1002", nextStarted(detail).getStringExtra(ProductDetailActivity.PRODUCT_ID));

        // The store block opens the store page with the store's id and name.
        detail.findViewById(R.id.product_detail_store_info).performClick();
        Intent store = nextStarted(detail);
        assertEquals(StoreProductActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("5013", store.getStringExtra(StoreProductActivity.STORE_ID));
        assertEquals("鑫源食品批发", store.getStringExtra(StoreProductActivity.STORE_NAME));

        // The more indicator shows for a product that has web details.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_more).getVisibility());
        View web = detail.findViewById(R.id.product_detail_webview);
        ViewGroup webLayout = pullUpDetails(detail);
        // Pulling up loads the product's page URL into the WebView.
        assertEquals(server.baseUrl() + "/page/product-1001", shadowOf((WebView) web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        View close = detail.findViewById(R.id.product_detail_webview_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The close button hides the details after its animation, so the test waits 1.5 s.
        close.performClick();
        idleFor(1500);
        assertEquals(View.GONE, webLayout.getVisibility());
    }

    @Test
    public void addFromALaterImageOfThreeFliesFromTheShownPage() {
        ProductDetailActivity detail = open("5020", "1012");
        waitFor(() -> text(detail, R.id.product_detail_name).length() > 0);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Moves to the third banner image and idles 1 s before tapping buy. The count must still
        // read 1.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        idleFor(1000);
        detail.findViewById(R.id.product_detail_buy).performClick();
        assertEquals("1", text(detail, R.id.product_detail_num));
    }

    @Test
    public void soldOutProductWithoutDetailsAndMissingProduct() {
        ProductDetailActivity detail = open("5013", "1004");
        waitFor(() -> text(detail, R.id.product_detail_name).length() > 0);
        // Product 1004 is sold out, so buy is disabled. It has no dots and no web details.
        assertFalse(detail.findViewById(R.id.product_detail_buy).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.viewpager_dots).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_not_more).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_more).getVisibility());
        // The original price is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.product_detail_original_price).getVisibility());

        ProductDetailActivity missing = open("5013", "9999");
        // Product 9999 yields the not-found toast. The store block then starts nothing, since no
        // store was loaded.
        waitFor(() -> "商品不存在或已下架".equals(lastToast()));
        missing.findViewById(R.id.product_detail_store_info).performClick();
        assertNull(nextStarted(missing));
    }
}
