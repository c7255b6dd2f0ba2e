/*
 * Drives BaseInfoActivity, the store-info form, against the test server. The first test picks a
 * city and a nearby place through SelectCityActivity and SelectLocationActivity. It hands each
 * screen's result back by hand with receiveResult, submits, and checks the stored user and the
 * server record. The second test submits after each added field and expects one validation toast
 * per step, in a fixed order.
 */
package com.norraria.ordergoods.apps.user;

import static com.norraria.ordergoods.apps.user.RegisterTest.text;
import static com.norraria.ordergoods.apps.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.address.SelectCityActivity;
import com.norraria.ordergoods.apps.address.SelectLocationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BaseInfoTest extends AppTestBase {

    /**
     * Checks the toast right after the click without waiting, so it fits only checks that fail
     * before any request goes out.
     */
    private static void submitExpecting(BaseInfoActivity info, String toast) {
        click(info, R.id.base_info_submit);
        assertEquals(toast, lastToast());
    }

    @Test
    public void storeInfoWithCityAndLocationIsSavedAndTheAccountGoesToReview() {
        loginAs("13800000004");
        BaseInfoActivity info = launch(BaseInfoActivity.class, new Intent());
        type(info, R.id.base_info_store_name, "小麦超市");
        click(info, R.id.base_info_store_address);
        Intent cityIntent = nextStarted(info);
        SelectCityActivity cities = follow(cityIntent);
        ListView cityList = cities.findViewById(R.id.city_listView);
        // The city list fills asynchronously; the test server offers three cities, and position 0
        // is the one that yields 深圳.
        waitFor(() -> cityList.getAdapter() != null);
        assertEquals(3, cityList.getAdapter().getCount());
        cityList.performItemClick(null, 0, 0);
        Intent locationIntent = nextStarted(cities);
        assertEquals("深圳", locationIntent.getStringExtra("city_name"));
        SelectLocationActivity location = follow(locationIntent);
        ListView pois = location.findViewById(R.id.location_address_listView);
        waitFor(() -> pois.getAdapter().getCount() > 0);
        pois.performItemClick(null, 0, 0);
        // The place's result goes to the city screen first, which finishes on receiving it; only
        // then does the city screen hold a result to forward to the form.
        shadowOf(cities).receiveResult(locationIntent, shadowOf(location).getResultCode(),
                shadowOf(location).getResultIntent());
        assertTrue(cities.isFinishing());
        shadowOf(info).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("科技园大厦", text(info, R.id.base_info_store_address));

        type(info, R.id.base_info_store_address_more, "一楼102");
        type(info, R.id.base_info_store_owner, "赵六");
        click(info, R.id.base_info_submit);
        waitFor(info::isFinishing);
        assertEquals("已提交信息，请耐心等待审核", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("1", OrderGoodsApplication.instance.currentUser.getFill_user_info());
        JsonObject saved = server.user("13800000004");
        assertEquals("1", saved.get("fill_user_info").getAsString());
        assertEquals("小麦超市", saved.get("store_name").getAsString());
        assertEquals("科技园大厦", saved.get("address").getAsString());
        // Joining the three region codes lets one assertion check province, city and district
        // together.
        assertEquals("440000/440300/440305", saved.get("province").getAsString() + "/"
                + saved.get("city").getAsString() + "/" + saved.get("district").getAsString());
        // GCJ-02 (22.540406, 113.942493) in BD-09
        assertEquals(22.5464, saved.get("lat").getAsDouble(), 1e-3);
        assertEquals(113.9490, saved.get("lng").getAsDouble(), 1e-3);
    }

    @Test
    public void storeInfoChecksItsFieldsInOrder() {
        loginAs("13800000004");
        BaseInfoActivity info = launch(BaseInfoActivity.class, new Intent());
        submitExpecting(info, "请填写超市名称");
        type(info, R.id.base_info_store_name, "小麦超市");
        submitExpecting(info, "请选择超市地址");
        // The picked result carries only an address and coordinates, which is enough to pass the
        // address check without the picker screens.
        Intent picked = new Intent().putExtra("location_address", "科技园大厦")
                .putExtra("location_lat", 22.54).putExtra("location_lng", 113.94);
        click(info, R.id.base_info_store_address_view);
        // nextStarted takes the picker intent the tap started, and the result is delivered at once
        // instead of running the pickers.
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, picked);
        submitExpecting(info, "请填写详细地址");
        type(info, R.id.base_info_store_address_more, "一楼102");
        submitExpecting(info, "请店主姓名");
        // No dialog was ever opened and the form stays open, so none of the failed submissions got
        // as far as showing a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(info.isFinishing());
    }
}
