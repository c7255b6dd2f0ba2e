/*
 * Tests the order detail screen for each order status. open launches it with an order id and waits
 * until the title has text, which marks the loaded order. buttons lists the texts of the shown
 * action buttons in BUTTONS order. act clicks a button, reads its dialog's question, confirms, and
 * waits for a new toast. The tests check which buttons each status shows, the status each action
 * saves on the server, the phone dialog, the detail tab, returning to the list and recreating the
 * screen.
 */
package com.norraria.ordergoods.apps.orders.ui;

import static com.norraria.ordergoods.apps.cart.CartTest.row;
import static com.norraria.ordergoods.apps.cart.CartTest.tap;
import static com.norraria.ordergoods.apps.cart.CartTest.text;
import static com.norraria.ordergoods.apps.orders.ui.OrderListTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.cart.CartTest;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the order detail, its timeline, detail tab, actions and phone dialog. */
@Config(qualifiers = "w360dp-h1600dp")
public class OrderDetailTest extends AppTestBase {
    /**
     * The order of this array fixes the word order in buttons(), for example cancel, confirm,
     * reject.
     */
    private static final int[] BUTTONS = {R.id.order_detail_cancel, R.id.order_detail_confirm,
            R.id.order_detail_reject, R.id.order_detail_revoke, R.id.order_detail_reBuy};

    @Before
    public void before() throws Exception {
        CartTest.emptyCart();
    }

    static OrderDetailActivity open(String orderId) {
        OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("order_id", orderId));
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.title_text).length() > 0);
        return detail;
    }

    /** The shown buttons, by their texts. */
    static String buttons(Activity detail) {
        StringBuilder shown = new StringBuilder();
        for (int id : BUTTONS) {
            // isShown also checks ancestors, so buttons inside a hidden container are left out.
            // The trailing space is trimmed, and the result is empty when no button is shown.
            shown.append(detail.findViewById(id).isShown() ? text(detail.getWindow().getDecorView(), id) + " " : "");
        }
        return shown.toString().trim();
    }

    /** Presses an action button and confirms its dialog; returns the dialog's question. */
    static String act(OrderDetailActivity detail, int button) {
        // The wait below ends only on a toast whose text differs from this one.
        String before = lastToast();
        click(detail, button);
        // The dialog is read at once, so the click must show it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = text(dialog.getWindow().getDecorView(), R.id.dialog_title);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> lastToast() != null && !lastToast().equals(before));
        return question;
    }

    @Test
    public void openFromTheListCancelAndBackToTheRow() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Tab 3 is the order list. Tapping the pending row opens that order's detail, titled with
        // its store's name.
        tab(main, R.id.main_tabs, 3);
        waitFor(() -> row(main, "待处理", R.id.item_order_view) != null);
        tap(row(main, "待处理", R.id.item_order_view), R.id.item_order_view);
        Intent opened = nextStarted(main);
        OrderDetailActivity detail = follow(opened);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.title_text).equals("鑫源食品批发"));
        waitFor(() -> row(detail, "订单已提交", R.id.item_order_state_time) != null);
        assertEquals("取消订单", buttons(detail));

        // The phone dialog lists the store number. Tapping it starts an intent whose data is a
        // tel: URI.
        click(detail, R.id.order_detail_phone);
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals("商家电话：0755-26001234", text(phones.getWindow().getDecorView(), R.id.store_phone));
        phones.findViewById(R.id.store_phone).performClick();
        assertEquals("tel:0755-26001234", nextStarted(detail).getData().toString());

        // Cancelling saves "canceled" on the server and adds a timeline entry. Afterwards the
        // timeline tab shows no actions, while the detail tab (index 1) offers re-buy.
        assertEquals("你确定要【取消订单】吗？", act(detail, R.id.order_detail_cancel));
        assertEquals("已取消订单", lastToast());
        assertEquals("canceled", server.order("104").get("status").getAsString());
        waitFor(() -> row(detail, "已取消", R.id.item_order_state_time) != null);
        assertEquals("", buttons(detail));

        tab(detail, R.id.order_detail_tab, 1);
        waitFor(() -> row(detail, "果园时光橙汁 1L", R.id.item_order_detail_product_num) != null);
        assertEquals("再次购买", buttons(detail));
        assertEquals("¥258.00", text(detail.getWindow().getDecorView(), R.id.order_detail_sub));
        assertEquals("订单备注：无", text(detail.getWindow().getDecorView(), R.id.order_detail_remarks));

        click(detail, R.id.title_back);
        // The detail screen's result is handed to the list by hand, and the list row then shows
        // the cancelled status.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已取消", text(row(main, "鑫源食品批发", R.id.item_order_rebuy), R.id.item_order_status));
    }

    @Test
    public void buttonsFollowTheStatusAndEachActionMovesIt() {
        // A shipping order offers cancel, confirm and reject, and rejecting it closes the order.
        OrderDetailActivity shipping = open("102");
        assertEquals("取消订单 确认收货 拒绝订单", buttons(shipping));
        assertEquals("你确定要【拒绝订单】吗？", act(shipping, R.id.order_detail_reject));
        assertEquals("已拒绝订单", lastToast());
        waitFor(() -> buttons(shipping).isEmpty());
        assertEquals("closed", server.order("102").get("status").getAsString());

        // A held order offers revoke, and revoking brings back the usual three actions.
        OrderDetailActivity holded = open("106");
        assertEquals("确认收货 拒绝订单 撤销取消", buttons(holded));
        assertEquals("你确定要【撤销取消订单】吗？", act(holded, R.id.order_detail_revoke));
        assertEquals("已撤销【取消订单】", lastToast());
        waitFor(() -> buttons(holded).equals("取消订单 确认收货 拒绝订单"));

        OrderDetailActivity stocking = open("103");
        // The status changes on the server behind the open screen, so the confirm is refused with
        // a toast and the buttons stay the same.
        server.setOrderStatus("103", "complete");
        assertEquals("你确定要【确认收货】吗？", act(stocking, R.id.order_detail_confirm));
        assertEquals("当前订单状态不能确认收货", lastToast());
        assertEquals("取消订单 确认收货 拒绝订单", buttons(stocking));

        OrderDetailActivity complete = open("101");
        waitFor(() -> row(complete, "茗香冰红茶 500ml", R.id.item_order_detail_product_num) != null);
        assertEquals("再次购买", buttons(complete));
    }

    @Test
    public void recreatedTabsStillLoadTheOrder() {
        // Waits for the first load, then recreates the screen. Every fragment the manager restores
        // must still have a list adapter: the state list for OrderStateFragment and the detail
        // list for the others.
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", "101")).setup();
        waitFor(() -> row(controller.get(), "茗香冰红茶 500ml", R.id.item_order_detail_product_num) != null);
        controller.recreate();
        waitForReplies();
        int tabs = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            int list = fragment instanceof OrderStateFragment ? R.id.order_state_listView : R.id.order_detail_listView;
            tabs++;
            assertNotNull(((ListView) fragment.getView().findViewById(list)).getAdapter());
        }
        assertTrue(tabs > 2); // the restored tabs are among them
    }
}
