/*
 * Tests the store page and the supplier details it opens. The store page gets the store id and
 * name as extras and loads the categories, products and delivery price. Its info button passes the
 * loaded details to StoreDetailActivity through the static SStoreDetail field. That field is set
 * before the details screen starts and is null once the screen has been created from it. The
 * second test starts the details screen with no handed-over object, once for a known store and
 * once for an unknown one.
 */
package com.norraria.ordergoods.apps.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.ImageActivity;

import org.junit.Test;

public class StoreTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void storePageShowsItsCategoriesProductsAndDetails() {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra(StoreProductActivity.STORE_ID, "5020")
                .putExtra(StoreProductActivity.STORE_NAME, "惠民粮油批发");
        StoreProductActivity store = launch(StoreProductActivity.class, intent);
        ListView list = store.findViewById(R.id.category_product_listView);
        // Loading is done when the product adapter is set and the delivery price has arrived.
        waitFor(() -> list.getAdapter() != null && "¥300.00".equals(text(store, R.id.store_product_price)));
        assertEquals("惠民粮油批发", text(store, R.id.store_product_title));
        assertEquals(android.view.View.GONE, store.findViewById(R.id.category_product_search_view).getVisibility());
        assertEquals("粮油调味", text(store, R.id.category_product_category_text));
        // The assertion expects the adapter to hold one row beyond the six products. The left
        // category list has a single category.
        assertEquals(6, list.getAdapter().getCount() - 1);
        ListView left = store.findViewById(R.id.store_category_left_listView);
        assertEquals(1, left.getAdapter().getCount());

        store.findViewById(R.id.store_product_more_info_view).performClick();
        Intent info = nextStarted(store);
        assertEquals("5020", info.getStringExtra(StoreDetailActivity.STORE_ID));
        // The details are handed over through the static field before the screen starts. follow
        // then creates StoreDetailActivity, which leaves the field null.
        assertNotNull(StoreDetailActivity.SStoreDetail);
        StoreDetailActivity detail = follow(info);
        assertNull(StoreDetailActivity.SStoreDetail);
        assertEquals("供货商资料", text(detail, R.id.title_text));
        assertEquals("¥300.00", text(detail, R.id.store_sender_price));
        assertTrue(text(detail, R.id.store_address).length() > 0);
        ViewGroup aptitudes = detail.findViewById(R.id.store_aptitudes);
        // The first aptitude is the business licence. Once its image loads, tapping it opens
        // ImageActivity with that image's URL.
        ImageView licence = aptitudes.findViewById(R.id.item_store_aptitude_icon);
        assertEquals("营业执照", text(detail, R.id.item_store_aptitude_name));
        waitFor(() -> licence.getDrawable() instanceof BitmapDrawable);
        licence.performClick();
        Intent image = nextStarted(detail);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/img/license5020.png", image.getStringExtra("URL"));
        // The phone row starts a dial intent with a tel: URI of the phone number shown on the
        // screen.
        detail.findViewById(R.id.store_phone_view).performClick();
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(detail, R.id.store_detail_phone), dial.getDataString());

        store.findViewById(R.id.store_product_back).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void detailWithoutHandOffLoadsItselfOrWaitsForThePhone() {
        loginAs("13800000001");
        // Without a handed-over object, the details screen must load the store by the id extra.
        StoreDetailActivity.SStoreDetail = null;
        StoreDetailActivity detail = launch(StoreDetailActivity.class,
                new Intent().putExtra(StoreDetailActivity.STORE_ID, "5031"));
        waitFor(() -> text(detail, R.id.store_detail_phone).length() > 0);
        assertEquals("¥100.00", text(detail, R.id.store_sender_price));

        StoreDetailActivity unknown = launch(StoreDetailActivity.class,
                new Intent().putExtra(StoreDetailActivity.STORE_ID, "9999"));
        // The unknown store's failed reply shows nothing, so the test waits a fixed 500 ms of
        // wall-clock time instead of a visible sign.
        long replied = System.currentTimeMillis() + 500; // the failure reply is silent
        waitFor(() -> System.currentTimeMillis() > replied);
        // With no phone loaded, the phone row only shows the waiting-for-phone toast and starts no
        // dial.
        unknown.findViewById(R.id.store_phone_view).performClick();
        assertEquals("等待获取商家电话", lastToast());
        assertNull(nextStarted(unknown));
    }
}
