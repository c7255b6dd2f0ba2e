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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.product.ProductDetailActivity;
import com.norraria.ordergoods.apps.shop.StoreProductActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(qualifiers = "w360dp-h1600dp")
public class CartTest extends AppTestBase {
    static final String PHONE = "13800000001";

    /** The server's cart count of a product, 0 when it is not in the cart. */
    static int serverNum(String productId) {
        for (JsonElement store : server.cart(PHONE)) {
            for (JsonElement p : store.getAsJsonObject().getAsJsonArray("list")) {
                if (p.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    return p.getAsJsonObject().get("num").getAsInt();
                }
            }
        }
        return 0;
    }

    static TextView findText(View view, String text) {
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

    /** The smallest view around the visible text that also holds the view with id. */
    static View row(Activity activity, String text, int id) {
        View v = findText(activity.getWindow().getDecorView(), text);
        while (v != null && v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Flies the picture to the cart bar: the image is in the overlay while it flies, then removed. */
    static void assertFlies(Activity activity, Runnable add) {
        add.run();
        ViewGroup overlay = activity.getWindow().getDecorView().findViewById(Integer.MAX_VALUE / 2);
        assertEquals(1, overlay.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Animations a former test left running never get their frames (the looper was reset). */
    @Before
    public void dropStaleAnimations() {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @Test
    public void buyPlusMinusOnProductDetail() {
        loginAs(PHONE);
        ProductDetailActivity detail = launch(ProductDetailActivity.class,
                new Intent().putExtra("store_id", "5013").putExtra("product_id", "1003"));
        View page = detail.getWindow().getDecorView();
        waitFor(() -> text(page, R.id.product_detail_name).length() > 0);
        int bar = CartManager.getInstance().getSelectedProductsNum();
        assertFlies(detail, () -> detail.findViewById(R.id.product_detail_buy).performClick());
        waitFor(() -> serverNum("1003") == 1);
        assertEquals("1", text(page, R.id.product_detail_num));
        assertEquals(View.GONE, detail.findViewById(R.id.product_detail_buy).getVisibility());
        assertEquals(bar + 1 + "", detail.carBottomView.getTextView().getText().toString());

        click(detail, R.id.product_detail_add);
        waitFor(() -> serverNum("1003") == 2);
        assertEquals(bar + 2 + "", detail.carBottomView.getTextView().getText().toString());
        click(detail, R.id.product_detail_minus);
        click(detail, R.id.product_detail_minus);
        waitFor(() -> serverNum("1003") == 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_detail_buy).getVisibility());
        assertEquals(bar + "", detail.carBottomView.getTextView().getText().toString());
    }

    @Test
    public void addFromHomeCellAndStoreListAndStockRule() {
        loginAs(PHONE);
        MainActivity main = launch(MainActivity.class, new Intent());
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
        assertEquals("1", text(listRow, R.id.item_product_list_num));
        assertFlies(store, () -> listRow.findViewById(R.id.item_product_list_add).performClick());
        waitFor(() -> serverNum("1001") == 2);
        assertEquals("2", text(row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add), R.id.item_product_list_num));
        assertEquals("2", text(cell, R.id.item_home_product_num));

        tap(row(store, "果园时光苹果汁 1L", R.id.item_product_list_add), R.id.item_product_list_add);
        assertEquals("库存不足", lastToast());
        tap(row(store, "悦泉柠檬汽水 330ml", R.id.item_product_list_add), R.id.item_product_list_minus);
        waitFor(() -> serverNum("1001") == 1);
        assertEquals(0, serverNum("1004"));
    }
}
