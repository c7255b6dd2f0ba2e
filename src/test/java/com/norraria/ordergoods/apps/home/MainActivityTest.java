/*
 * Checks two startup paths of the main screen against the test server. The push registration id is
 * stored locally and reaches the server as the customer's device token, and a forced update
 * offered by the server can only be closed by quitting.
 */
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
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void pushRegistrationIdReachesTheServerAsTheCustomersDeviceToken() {
        loginAs("13800000001");
        // Launching the splash screen is enough for the push preferences to hold a registration
        // id, and the app stores the same value under JPUSHID.
        Activity splash = launch(SplashActivity.class, new Intent());
        String registrationId = OrderGoodsApplication.instance.getSharedPreferences("push_sdk_stub", Context.MODE_PRIVATE)
                .getString("registration_id", null);
        assertNotNull(registrationId);
        assertEquals(registrationId, ValueStorage.getString(OrderGoodsApplication.JPUSHID));

        // After 2.1 s of idling the splash screen has started the main screen. Following it sets
        // the alias and, in time, sends the token.
        idleFor(2100);
        MainActivity main = follow(nextStarted(splash));
        assertEquals("10001", main.getSharedPreferences("push_sdk_stub", Context.MODE_PRIVATE).getString("alias", null));
        waitFor(() -> registrationId.equals(server.deviceToken("13800000001")));
    }

    @Test
    public void automaticCheckOffersAForcedUpdateThatOnlyClosesByQuitting() throws Exception {
        // Asks the server to offer a forced update. The finally block restores a lower version so
        // the following tests see no dialog.
        server.setAppVersion("2.0.0", 2000, "必须更新", true);
        try {
            loginAs("13800000001");
            MainActivity main = launch(MainActivity.class, new Intent());
            Thread.sleep(5000); // the check waits 5 s before asking
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("必须更新", ((TextView) update.findViewById(R.id.update_app_content)).getText().toString());
            // The dialog can't be cancelled. Its close button dismisses it and finishes the main
            // screen.
            assertFalse(shadowOf(update).isCancelable());
            update.findViewById(R.id.update_app_close).performClick();
            assertFalse(update.isShowing());
            assertTrue(main.isFinishing());
        } finally {
            server.setAppVersion("0.9.0", 900, "", false);
        }
    }
}
