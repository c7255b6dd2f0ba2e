/*
 * Tests the cart through product detail, home cells, store lists and the cart screen, checking
 * each screen against the server's cart for PHONE through serverNum. findText and row locate a
 * product's row by its visible text, then climb parents until one holds the wanted control; tap
 * clicks it and idles the main looper. emptyCart resets the shared CartManager before each test,
 * and buy is reused by the order tests. The qualifier gives a tall 360×1600 dp screen, so rows
 * further down the lists are laid out and can be found by text.
 */
package com.norraria.ordergoods.apps.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 1-2; its static helpers serve the order tests too. */
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest extends AppTestBase {
    /**
     * Every cart test uses this account, and serverNum reads only its cart.
     */
    public static final String PHONE = "13800000001";

    /** The server's cart count of a product, 0 when it is not in the cart. */
    public static int serverNum(String productId) {
        // The server's cart is a list of stores, each with a "list" of products; the first product
        // with a matching id gives the count.
        for (JsonElement store : server.cart(PHONE)) {
            for (JsonElement p : store.getAsJsonObject().getAsJsonArray("list")) {
                if (p.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    return p.getAsJsonObject().get("num").getAsInt();
                }
            }
        }
        return 0;
    }

    public static TextView findText(View view, String text) {
        // Hidden subtrees, whether INVISIBLE or GONE, are skipped whole so that text on hidden
        // views never matches; the search is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The smallest view around the visible text that also holds the view with id (after a frame). */
    public static View row(Activity activity, String text, int id) {
        // 20 ms of looper time lets a pending frame run so that freshly bound rows exist before
        // the search; null is returned when the text is not on screen.
        idleFor(20);
        View v = findText(activity.getWindow().getDecorView(), text);
        while (v != null && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    public static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Flies the picture to the cart bar: the image is in the overlay while it flies, then removed. */
    static void assertFlies(Activity activity, Runnable add) {
        add.run();
        ViewGroup overlay = activity.getWindow().getDecorView().findViewById(Integer.MAX_VALUE / 2);
        // Right after the add the overlay holds exactly one flying image; after 600 ms of looper
        // time it is empty and GONE.
        assertEquals(1, overlay.getChildCount());
        idleFor(600);
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * Logs in with an empty cart. The cart state and the animations live on between tests, and the
     * looper is reset after each: a cart reply or an animation frame a former test left pending is
     * lost, so the busy flag and the running animations are cleared here.
     */
    @Before
    public void before() throws Exception {
        emptyCart();
    }

    public static void emptyCart() throws Exception {
        // Stops animations an earlier test left running, since they would otherwise keep playing
        // into this test.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        loginAs(PHONE);
        // cartListIng is private, so it is reset through reflection; busy() polls the same Field
        // afterwards.
        java.lang.reflect.Field busy = CartManager.class.getDeclaredField("cartListIng");
        busy.setAccessible(true);
        busy.setBoolean(CartManager.getInstance(), false);
        CartManager.getInstance().getCartList();
        // Waiting for the flag to drop means the fetch has finished, so getCartProducts reflects
        // the server's current cart.
        waitFor(() -> !busy(busy));
        for (com.norraria.ordergoods.apps.product.ProductBean p : CartManager.getInstance().getCartProducts()) {
            // Setting a product's count to 0 and updating removes it from the server; the wait
            // below ends only when no store is left.
            p.setNum(0);
            CartManager.getInstance().updateCart(p);
        }
        waitFor(() -> server.cart(PHONE).size() == 0);
    }

    private static boolean busy(java.lang.reflect.Field busy) {
        try {
            return busy.getBoolean(CartManager.getInstance());
        } catch (IllegalAccessException e) {
            // An access failure on the reflected field becomes a test failure instead of a checked
            // exception in the polling lambda.
            throw new AssertionError(e);
        }
    }

    /** Buys one of a product on its detail page, as Job 1 does; returns the page. */
    public static ProductDetailActivity buy(String storeId, String productId) {
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent().putExtra("store_id", storeId).putExtra("product_id", productId));
        // The buy button is only used once it is visible and the name has loaded, that is, once
        // the detail reply has been applied.
        waitFor(() -> detail.findViewById(R.id.product_detail_buy).getVisibility() == View.VISIBLE
                && text(detail.getWindow().getDecorView(), R.id.product_detail_name).length() > 0);
        click(detail, R.id.product_detail_buy);
        // buy adds exactly one, so it expects the product to be absent from the cart before the
        // call.
        waitFor(() -> serverNum(productId) == 1);
        return detail;
    }

    @Test
    public void buyPlusMinusOnProductDetail() {
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent().putExtra("store_id", "5013").putExtra("product_id", "1003"));
        View page = detail.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.product_detail_name).length() > 0);
        assertFlies(detail, () -> detail.findViewById(R.id.product_detail_buy).performClick());
        waitFor(() -> serverNum("1003") == 1);
        assertEquals("1", text(page, R.id.product_detail_num));
        // After the first buy the buy button is hidden and the cart bar's count shows 1.
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_buy).getVisibility());
        assertEquals("1", detail.carBottomView.getTextView().getText().toString());

        click(detail, R.id.product_detail_add);
        waitFor(() -> serverNum("1003") == 2);
        assertEquals("2", detail.carBottomView.getTextView().getText().toString());
        click(detail, R.id.product_detail_minus);
        click(detail, R.id.product_detail_minus);
        // Two minus taps take the count from 2 to 0; the buy button returns and the bar's count
        // becomes an empty string rather than "0".
        waitFor(() -> serverNum("1003") == 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_buy).getVisibility());
        assertEquals("", detail.carBottomView.getTextView().getText().toString());
    }

    @Test
    public void addFromHomeCellAndStoreListAndStockRule() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The wait lasts until the home list has loaded; the test then works on product 1001's
        // cell.
        waitFor(() -> row(main, "果园时光橙汁 1L", R.id.item_home_product_car) != null);
        View cell = row(main, "悦泉柠檬汽水 330ml", R.id.item_home_product_car);
        tap(cell, R.id.item_home_product_car);
        waitFor(() -> serverNum("1001") == 1);
        assertEquals("1", text(cell, R.id.item_home_product_num));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_home_product_num).getVisibility());

        StoreProductActivity store = launch(StoreProductActivity.class,
                new Intent().putExtra("store_id", "5013").putExtra("store_name", "鑫源食品批发"));
        waitFor(() -> row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add) != null);
        View listRow = row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add);
        // The store list already shows 1 from the home add, so both screens read the same cart
        // state.
        assertEquals("1", text(listRow, R.id.item_product_list_num));
        assertFlies(store, () -> listRow.findViewById(R.id.item_product_list_add).performClick());
        waitFor(() -> serverNum("1001") == 2);
        assertEquals("2", text(row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add), R.id.item_product_list_num));
        // The home cell shows 2 as well, without the home screen being reopened.
        assertEquals("2", text(cell, R.id.item_home_product_num));

        tap(row(store, "果园时光苹果汁 1L", R.id.item_product_list_add), R.id.item_product_list_add);
        // The apple juice add is refused with the low-stock toast, and product 1004 never reaches
        // the server's cart.
        assertEquals("库存不足", lastToast());
        tap(row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add), R.id.item_product_list_minus);
        waitFor(() -> serverNum("1001") == 1);
        assertEquals(0, serverNum("1004"));
    }

    @Test
    public void cartRowsSelectionQuantitiesAndMinimumAmount() {
        // Two products come from store 5013 and one from store 5020; the cart is opened through
        // the bar icon of the last detail page.
        buy("5013", "1001");
        buy("5013", "1002");
        ProductDetailActivity last = buy("5020", "1016");
        last.carBottomView.getImageView().performClick();
        CartActivity cart = follow(nextStarted(last));
        waitFor(() -> row(cart, "惠民粮油批发", R.id.item_cart_store_state) != null);
        // Store 5013's ¥103.00 total is ¥97.00 short, which puts its minimum at ¥200, so checkout
        // is disabled; store 5020's ¥78.00 total is ¥222.00 short of a ¥300 minimum.
        assertEquals("还差¥97.00", text(row(cart, "¥103.00", R.id.item_cart_submit), R.id.item_cart_submit));
        assertFalse(row(cart, "¥103.00", R.id.item_cart_submit).findViewById(R.id.item_cart_submit).isEnabled());
        assertEquals("还差¥222.00", text(row(cart, "¥78.00", R.id.item_cart_submit), R.id.item_cart_submit));

        for (int i = 0; i < 3; i++) {
            tap(row(cart, "悦泉柠檬汽水 330ml", R.id.item_cart_product_add), R.id.item_cart_product_add);
        }
        // Three more taps bring product 1001 to four on the server.
        waitFor(() -> serverNum("1001") == 4);
        View checkout = row(cart, "¥247.00", R.id.item_cart_submit);
        // Four of 1001 and one of 1002 make ¥247.00 for store 5013: 1001 costs (247−103)/3 = ¥48
        // and 1002 costs ¥55; at or above ¥200 the button reads checkout and is enabled.
        assertEquals("去结算", text(checkout, R.id.item_cart_submit));
        assertTrue(checkout.findViewById(R.id.item_cart_submit).isEnabled());

        // Unselecting 1002 drops the total to 247−55 = ¥192, ¥8 short. The selection is kept in
        // cart_selected as storeId_productId keys, and the bar counts only selected items: 4 of
        // 1001 plus 1 of 1016 is 5.
        tap(row(cart, "悦泉可乐味汽水 500ml", R.id.item_cart_product_state), R.id.item_cart_product_state);
        assertEquals("还差¥8.00", text(row(cart, "¥192.00", R.id.item_cart_submit), R.id.item_cart_submit));
        assertFalse(com.dh.appcore.util.ValueStorage.getString("cart_selected").contains("5013_1002"));
        assertEquals("5", last.carBottomView.getTextView().getText().toString());
        // Tapping the store's checkbox selects all of its products again, so 1002 is back in
        // cart_selected and the total returns to ¥247.00.
        tap(row(cart, "鑫源食品批发", R.id.item_cart_store_state), R.id.item_cart_store_state);
        assertTrue(com.dh.appcore.util.ValueStorage.getString("cart_selected").contains("5013_1002"));
        assertEquals("去结算", text(row(cart, "¥247.00", R.id.item_cart_submit), R.id.item_cart_submit));

        // Minus on a product whose count is 1 asks before deleting; cancelling leaves the server
        // count at 1, while confirming removes it.
        tap(row(cart, "悦泉可乐味汽水 500ml", R.id.item_cart_product_minus), R.id.item_cart_product_minus);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除该商品吗？", text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(1, serverNum("1002"));
        tap(row(cart, "悦泉可乐味汽水 500ml", R.id.item_cart_product_minus), R.id.item_cart_product_minus);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> serverNum("1002") == 0);
        // Idling lets the list rebuild before the removed row is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, findText(cart.getWindow().getDecorView(), "悦泉可乐味汽水 500ml"));

        // Tapping a store row opens that store by id, and tapping a product row opens that product
        // by id.
        tap(row(cart, "惠民粮油批发", R.id.item_cart_store_view), R.id.item_cart_store_view);
        assertEquals("5020", nextStarted(cart).getStringExtra("store_id"));
        tap(row(cart, "鲜味坊特级生抽 500ml", R.id.item_cart_product_view), R.id.item_cart_product_view);
        assertEquals("1016", nextStarted(cart).getStringExtra("product_id"));
    }
}
