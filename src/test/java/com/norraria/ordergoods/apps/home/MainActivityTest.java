package com.norraria.ordergoods.apps.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

    @Test
    public void pushRegistrationIdReachesTheServerAsTheCustomersDeviceToken() {
        loginAs("13800000001");
        Activity splash = launch(SplashActivity.class, new Intent());
        String registrationId = OrderGoodsApplication.instance.getSharedPreferences("push_sdk_stub", Context.MODE_PRIVATE)
                .getString("registration_id", null);
        assertNotNull(registrationId);
        assertEquals(registrationId, ValueStorage.getString(OrderGoodsApplication.JPUSHID));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        MainActivity main = follow(nextStarted(splash));
        assertEquals("10001", main.getSharedPreferences("push_sdk_stub", Context.MODE_PRIVATE).getString("alias", null));
        waitFor(() -> registrationId.equals(server.deviceToken("13800000001")));
    }
}
