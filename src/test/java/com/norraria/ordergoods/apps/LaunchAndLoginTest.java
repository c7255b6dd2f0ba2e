/*
 * Covers app start and login. The splash screen routes to the guide when no user is stored and to
 * the main screen when one is. The login screen refuses an empty password before sending, and on
 * success it stores the user and returns RESULT_OK to the router, which then opens main.
 * splashRoute is the shared start: it launches the splash, runs the looper past its delay and
 * follows whatever activity the splash started.
 */
package com.norraria.ordergoods.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LaunchAndLoginTest extends AppTestBase {

    private Activity splashRoute() {
        Activity splash = launch(SplashActivity.class, new Intent());
        // The splash only starts its next screen after a delay, which 2100 ms of looper time is
        // expected to cover; without it nextStarted would find no intent.
        idleFor(2100);
        return follow(nextStarted(splash));
    }

    @Test
    public void launchWithoutUserShowsTheGuide() {
        assertTrue(splashRoute() instanceof RouterActivity);
    }

    @Test
    public void launchWithApprovedUserOpensMain() {
        loginAs("13800000001");
        assertTrue(splashRoute() instanceof MainActivity);
    }

    @Test
    public void loginWithSeededAccountOpensMainAndSavesUser() {
        Activity router = splashRoute();
        click(router, R.id.router_login);
        Intent loginIntent = nextStarted(router);
        LoginActivity login = follow(loginIntent);
        ((EditText) login.findViewById(R.id.login_phone_num)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        // A successful login sets three things: the result code, the in-memory user's customer id,
        // and two storage keys holding the saved user JSON and the last phone used.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("10001", OrderGoodsApplication.instance.currentUser.getCustomer_id());
        assertTrue(ValueStorage.getString("LL_USER_SAVE").contains("10001"));
        assertEquals("13800000001", ValueStorage.getString("last_login_user"));

        // Robolectric does not pass results between activities by itself, so the login result is
        // handed back to the router by hand; the router reacts by starting the main screen.
        shadowOf(router).receiveResult(loginIntent, Activity.RESULT_OK, null);
        MainActivity main = follow(nextStarted(router));
        // The main screen's tab bar holds five tabs.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildCount());
    }

    @Test
    public void emptyPasswordToastsAndSendsNothing() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_phone_num)).setText("13800000001");
        click(login, R.id.login);
        assertEquals(login.getString(R.string.input_password), lastToast());
        // No dialog appears and the screen stays open, so the empty password is refused before any
        // request is made.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }
}
