/*
 * Tests the home tab of the main screen: tabs reuse their fragments, two back presses close the
 * screen, banners turn on a timer, reloads survive edited data, pull-to-refresh works, and each
 * tap starts the expected screen. home() logs in, waits for the stored config, launches the screen
 * and waits until HomeFragment.homeInfo is filled, which marks the first home reply. It also sets
 * the main field that the other helpers use. Some tests combine real sleeps with looper idling
 * because the code under test checks wall-clock time as well as delayed handler messages.
 */
package com.norraria.ordergoods.apps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.category.CategoryFragment;
import com.norraria.ordergoods.apps.home.entity.HomeInfo;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;
import com.norraria.ordergoods.apps.search.SearchActivity;
import com.norraria.ordergoods.apps.web.WebActivity;

import org.junit.Test;

public class HomeTest extends AppTestBase {

    private MainActivity main;

    private HomeFragment home() {
        loginAs("13800000001");
        waitFor(() -> ValueStorage.getString("config4app") != null); // the fetched config has landed
        main = launch(MainActivity.class, new Intent());
        // The first fragment in the manager is taken to be the home fragment.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> home.homeInfo != null);
        return home;
    }

    /**
     * Drains the main looper after the click so the tab's fragment transaction has committed
     * before the container is queried.
     */
    private void tab(int position) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sleeps on the real clock, not looper time. InterruptedException is rethrown unchecked.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void tabsMakeEachFragmentOnceThenShowOrHideIt() {
        home();
        // Keeps the fragment each tab produced on its first visit. Inside the loop, every fragment
        // in the container must be hidden unless it belongs to the current tab.
        Fragment[] made = new Fragment[5];
        made[0] = main.getSupportFragmentManager().getFragments().get(0);
        for (int i = 1; i < 5; i++) {
            tab(i);
            made[i] = main.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.activity_main_container) {
                    assertEquals(f == made[i], !f.isHidden());
                }
            }
        }
        // After going back to tab 0 and then to tab 3, each container fragment must be one already
        // recorded, so no new instance was made. Exactly one is shown, and it is tab 3's.
        tab(0);
        tab(3);
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.activity_main_container) {
                shown += f.isHidden() ? 0 : 1;
                assertTrue(java.util.Arrays.asList(made).contains(f));
            }
        }
        assertEquals(1, shown);
        assertFalse(made[3].isHidden());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        home();
        // The first press only shows the hint toast.
        main.onBackPressed();
        assertEquals("再按一次退出", lastToast());
        assertFalse(main.isFinishing());
        // After 3.1 s the window has lapsed, so the second press counts as a first press again.
        // The third press, 1 s later, falls inside the window and finishes the screen.
        pause(3100); // the rule runs on the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        pause(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsBlocksAndTurnsBannersEveryAdShowTime() {
        loginAs("13800000001");
        waitFor(() -> ValueStorage.getString("config4app") != null); // the fetched config has landed
        // Set before launch so the banner timer starts with a one-second interval.
        OrderGoodsApplication.appConfig.setAd_show_time(1); // as a config with ad_show_time 1 would set it
        main = launch(MainActivity.class, new Intent());
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> home.homeInfo != null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Expects 3 banner pages with their dots, both section titles, 2 static banners and 4
        // category rows.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager_dots).getVisibility());
        assertEquals("特惠专区", ((TextView) main.findViewById(R.id.home_discount_title)).getText());
        assertEquals("新品上架", ((TextView) main.findViewById(R.id.home_newest_title)).getText());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.home_banner_layout)).getChildCount());
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.home_category_layout)).getChildCount());

        // The turn waits one interval on the handler and on the wall clock since the last pager move.
        assertEquals(0, pager.getCurrentItem());
        pause(1000);
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        // Moving the page by hand resets the wall-clock reference, so one idle second without a
        // sleep leaves it on page 2. After another real second it wraps from the last page, 2,
        // back to 0.
        pager.setCurrentItem(2);
        idleFor(1000);
        assertEquals(2, pager.getCurrentItem());
        pause(1000);
        idleFor(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount()); // pages 0 and 1; page 2 was taken out again
    }

    @Test
    public void reloadWithoutBannersOrWithBadColoursKeepsBannerTapsAndCategoryRows() throws Exception {
        HomeFragment home = home();
        // Turns the home data from HomeAction into a JSON tree so fields can be removed or edited.
        // It then feeds the data straight to the fragment's success callback.
        JsonObject info = new Gson().toJsonTree(new HomeAction().asyncHttpDo()).getAsJsonObject();
        info.remove("banner");
        JsonArray cats = info.getAsJsonArray("category");
        // Covers three cases for the text colour: empty, missing, and a colour name instead of a
        // code.
        cats.get(0).getAsJsonObject().addProperty("text_color", "");
        cats.get(1).getAsJsonObject().remove("text_color");
        cats.get(2).getAsJsonObject().addProperty("text_color", "orange");
        home.asyncHttpSuccess(1, 0, new Gson().fromJson(info, HomeInfo.class));
        // The category rows are still rebuilt, and the banner pages that are already shown still
        // open their link even though the reply has no banners.
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.home_category_layout)).getChildCount());
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.getChildAt(0).findViewById(R.id.banner_img).performClick();
        assertEquals(server.baseUrl() + "/page/banner1", nextStarted(main).getStringExtra("URL"));
    }

    @Test
    public void pullDownReloadsHome() {
        HomeFragment home = home();
        // Cleared so the wait below can only pass after a new load.
        home.homeInfo = null;
        PullToRefreshScrollView pull = main.findViewById(R.id.home_pull_scrollView);
        // All events share one timestamp. The drag goes from y 100 down to 1500 in 20-pixel steps
        // and then lifts.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        idleFor(1000);
        waitFor(() -> home.homeInfo != null);
        idleFor(1000);
        // Refreshing must have ended once the new data arrived.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void tapsOpenBannerPagesCategoryTabProductAndSearch() {
        home();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // A banner tap starts the web screen with the banner URL, and following it loads that URL.
        pager.getChildAt(0).findViewById(R.id.banner_img).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page/banner1", web.getStringExtra("URL"));
        WebActivity page = follow(web);
        assertEquals(web.getStringExtra("URL"), shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        LinearLayout statics = main.findViewById(R.id.home_banner_layout);
        // The first static banner opens its page, and the second starts nothing.
        statics.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "/page/static1", nextStarted(main).getStringExtra("URL"));
        statics.getChildAt(1).performClick();
        assertNull(nextStarted(main));

        LinearLayout cats = main.findViewById(R.id.home_category_layout);
        ViewGroup row = (ViewGroup) cats.getChildAt(1);
        ViewGroup products = row.findViewById(R.id.item_home_category_products);
        ((ViewGroup) products.getChildAt(0)).getChildAt(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1009", detail.getStringExtra(ProductDetailActivity.PRODUCT_ID));
        assertEquals("5013", detail.getStringExtra(ProductDetailActivity.STORE_ID));

        // Tapping the row header switches to the category tab with that category chosen. The count
        // minus one footer gives its 3 products.
        row.findViewById(R.id.item_home_category_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CategoryFragment category = (CategoryFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.activity_main_container);
        assertNotNull(category);
        android.widget.ListView list = main.findViewById(R.id.category_product_listView);
        waitFor(() -> "休闲食品".contentEquals(((TextView) main.findViewById(R.id.category_product_category_text)).getText())
                && list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount() - 1);

        main.findViewById(R.id.home_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
