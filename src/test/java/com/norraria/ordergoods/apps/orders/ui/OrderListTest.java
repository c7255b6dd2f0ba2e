/*
 * Tests the order list in the fourth main tab: status sub-tabs, row contents, paging to the end,
 * pull-to-refresh, confirm receipt, re-buy, and keeping lists across activity recreation.
 * placeOrder creates orders straight through OrderSubmitAction, without going through the UI. tab
 * switches a tab by clicking a child of a tab container and draining the main looper. shownList
 * and orders find the one visible list among the order fragments and count its orders. pullDown
 * plays a drag gesture that triggers a refresh.
 */
package com.norraria.ordergoods.apps.orders.ui;

import static com.norraria.ordergoods.apps.cart.CartTest.PHONE;
import static com.norraria.ordergoods.apps.cart.CartTest.row;
import static com.norraria.ordergoods.apps.cart.CartTest.serverNum;
import static com.norraria.ordergoods.apps.cart.CartTest.tap;
import static com.norraria.ordergoods.apps.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CartActivity;
import com.norraria.ordergoods.apps.cart.CartTest;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the order tabs, their lists, confirm receipt and re-buy. */
@Config(qualifiers = "w360dp-h1600dp")
public class OrderListTest extends AppTestBase {

    @Before
    public void before() throws Exception {
        CartTest.emptyCart();
    }

    /** Places an order for one product, as a checkout elsewhere would. */
    static String placeOrder(String storeId, String productId) throws Exception {
        // One item with quantity 1 of the given product from the given store.
        JSONArray items = new JSONArray().put(new JSONObject().put("product_id", productId)
                .put("wholesaler_id", storeId).put("qty", 1));
        // asyncHttpDo is called directly on the test thread, and its result is returned cast to
        // String.
        return (String) new OrderSubmitAction(items, "", 3, "张三", PHONE).asyncHttpDo();
    }

    static MainActivity ordersTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Index 3 of the main tab bar is the orders tab.
        tab(main, R.id.main_tabs, 3);
        return main;
    }

    static void tab(android.app.Activity activity, int tabsId, int index) {
        ((ViewGroup) activity.findViewById(tabsId)).getChildAt(index).performClick();
        // Idling the main looper runs the click handling and the fragment work it posts before the
        // caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the order tab shown. */
    static PullToRefreshListView shownList(MainActivity main) {
        // Each status sub-tab has its own order_listview, so the view tree is searched for the one
        // currently visible.
        return (PullToRefreshListView) shown(main.getWindow().getDecorView(), R.id.order_listview);
    }

    /** A finger pulls the list down from its top, step by step, and lets go. */
    static void pullDown(View list) {
        // Sends 46 events, one per 20 px from y 100 to 1000: DOWN at 100, MOVE in between and UP
        // at 1000. Event times advance with the offset, so the drag spans 900 ms.
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 0; y <= 900; y += 20) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 900 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, 100, 100 + y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of orders in the list shown, -1 before it has loaded. */
    static int orders(MainActivity main) {
        // Returns -1 when no list is visible or its adapter is not set yet.
        PullToRefreshListView list = shownList(main);
        android.widget.ListAdapter a = list == null ? null : list.getRefreshableView().getAdapter();
        // The list's adapter is a HeaderViewListAdapter because of the list's header and footer
        // views. The wrapped adapter's count holds only orders.
        return a == null ? -1 : ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter().getCount();
    }

    /**
     * Depth-first search for a visible view with the id, taking the first match in child order.
     */
    static View shown(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not searched. A
        // matching id also ends the search here, but returns the view only when it is visible.
        if (v.getVisibility() != View.VISIBLE || v.getId() == id) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tabsListsRefreshPagingAndNewOrders() throws Exception {
        // Adds four orders so the list has enough rows to need a second page.
        for (int i = 0; i < 4; i++) {
            placeOrder("5013", "1008");
        }
        MainActivity main = ordersTab();
        assertEquals("订单", text(main.getWindow().getDecorView(), R.id.orders_title));
        waitFor(() -> row(main, "取消申请中", R.id.item_order_view) != null);
        // The cancel-requested order shows a total of 6 items and an amount of 216.00.
        assertEquals("共6件", text(row(main, "取消申请中", R.id.item_order_view), R.id.item_order_product_num));
        assertEquals("¥216.00", text(row(main, "取消申请中", R.id.item_order_view), R.id.item_order_amount));

        // Leaves the orders tab, places one more order, and comes back. The list must reload on
        // return and show the new order as pending.
        tab(main, R.id.main_tabs, 0);
        placeOrder("5031", "1018");
        tab(main, R.id.main_tabs, 3);
        waitFor(() -> row(main, "百汇日用批发", R.id.item_order_view) != null
                && text(row(main, "百汇日用批发", R.id.item_order_view), R.id.item_order_status).equals("待处理"));
        ListView list = shownList(main).getRefreshableView();
        // Selecting the last row scrolls to the end, which requests the next page. The wrapped
        // adapter then holds 11 orders.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> orders(main) == 11);
        String tip = null;
        // The load-more footer sits among the last rows of the full adapter, so the last three
        // positions are inflated. The tip comes from the last one that has load_more_tip.
        for (int i = list.getCount() - 3; i < list.getCount(); i++) {
            View footer = list.getAdapter().getView(i, null, list);
            tip = footer.findViewById(R.id.load_more_tip) != null ? text(footer, R.id.load_more_tip) : tip;
        }
        assertEquals("加载完毕，共11条数据", tip);

        tab(main, R.id.linearlayout_order_tab, 2);
        waitFor(() -> orders(main) > 0);
        int complete = orders(main);
        // The server marks order 104 complete behind the list. Pulling down must refetch, so the
        // third sub-tab grows by exactly one.
        server.setOrderStatus("104", "complete");
        pullDown(shownList(main));
        waitFor(() -> orders(main) == complete + 1);
    }

    @Test
    public void confirmReceiptAndReBuyFromTheList() {
        MainActivity main = ordersTab();
        // Sub-tab 1 lists the orders in delivery and in stock preparation.
        tab(main, R.id.linearlayout_order_tab, 1);
        waitFor(() -> row(main, "配送中", R.id.item_order_confirm) != null);
        // The delivering order offers confirm receipt but no re-buy.
        assertEquals(View.GONE, row(main, "配送中", R.id.item_order_rebuy).findViewById(R.id.item_order_rebuy).getVisibility());
        tap(row(main, "配送中", R.id.item_order_confirm), R.id.item_order_confirm);
        assertEquals("你确定要【确认收货】吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> "已确认收货".equals(lastToast()));
        // After the confirm dialog, the server holds order 102 as complete. In the list, the row
        // now shows a completed status with its confirm button hidden.
        assertEquals("complete", server.order("102").get("status").getAsString());
        View done = row(main, "惠民粮油批发", R.id.item_order_rebuy);
        assertEquals("交易完成", text(done, R.id.item_order_status));
        assertEquals(View.GONE, done.findViewById(R.id.item_order_confirm).getVisibility());

        // Order 103 is canceled on the server while the list still shows it with a confirm button.
        // The confirm request is then refused with the status toast, and the list reloads to show
        // the row as canceled.
        server.setOrderStatus("103", "canceled");
        tap(row(main, "备货中", R.id.item_order_confirm), R.id.item_order_confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> row(main, "已取消", R.id.item_order_rebuy) != null);
        assertEquals("当前订单状态不能确认收货", lastToast());
        View canceled = row(main, "已取消", R.id.item_order_rebuy);
        // A canceled order offers re-buy.
        assertEquals(View.VISIBLE, canceled.findViewById(R.id.item_order_rebuy).getVisibility());

        // Re-buy shows the added-to-cart toast and opens CartActivity, and the server cart then
        // holds 4 of product 1007.
        tap(canceled, R.id.item_order_rebuy);
        waitFor(() -> "已加入购物车".equals(lastToast()));
        assertEquals(CartActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(4, serverNum("1007"));
        // The canceled row is still listed after the cart screen opens.
        waitFor(() -> row(main, "已取消", R.id.item_order_rebuy) != null);
    }

    @Test
    public void recreatedOrderTabsKeepTheirState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        tab(controller.get(), R.id.main_tabs, 3);
        tab(controller.get(), R.id.linearlayout_order_tab, 2);
        waitFor(() -> orders(controller.get()) > 0);
        int complete = orders(controller.get());
        // Recreating the activity destroys and rebuilds MainActivity. Its OrderListFragments are
        // restored by the fragment manager.
        controller.recreate();
        waitForReplies();
        List<Integer> counts = new ArrayList<>();
        // Collects the order count of every restored OrderListFragment. The test does not pin
        // which fragment is the completed tab, so it only requires that one of them still holds
        // the earlier count.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment) {
                PullToRefreshListView list = fragment.getView().findViewById(R.id.order_listview);
                counts.add(((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
            }
        }
        assertTrue(counts + " holds " + complete, counts.contains(complete));
    }
}
