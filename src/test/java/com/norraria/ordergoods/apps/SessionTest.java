/*
 * Checks two ways a session ends: a server reply that rejects the token, and logout from the user
 * tab. assertBackAtLogin verifies that both end the same way. The user is cleared from memory,
 * storage and request parameters, and the splash is restarted with user_expired=1 and CLEAR_TOP.
 * The splash then opens login, and logging in again leads to main. Each test stores
 * last_login_user first, because the login step types only the password.
 */
package com.norraria.ordergoods.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.address.EditAddressActivity;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.user.LLUser;
import com.norraria.ordergoods.apps.user.LoginActivity;
import com.norraria.ordergoods.http.CommonParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTestBase {

    /** The session has ended: the user is cleared and the splash opens the login screen. */
    private static LoginActivity assertBackAtLogin() {
        // The session lives in three places and each must be emptied: the application's current
        // user, the saved JSON under LL_USER_SAVE and the auth_token in the common request
        // parameters.
        assertTrue(OrderGoodsApplication.instance.currentUser.isNull());
        assertEquals("", ValueStorage.getString("LL_USER_SAVE"));
        assertEquals("", CommonParams.getInstance().toJSON().optString("auth_token"));
        // The restart is started from the application context, so it is read from the
        // application's shadow rather than from an activity.
        Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(1, splashIntent.getIntExtra("user_expired", 0));
        assertTrue((splashIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SplashActivity splash = follow(splashIntent);
        Intent loginIntent = nextStarted(splash);
        LoginActivity login = follow(loginIntent);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        // Passing the login's own result code back to the splash stands in for the delivery
        // Android would make, after which the splash starts main.
        shadowOf(splash).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        return login;
    }

    @Test
    public void aReplyWithAWrongTokenEndsTheSessionAndReopensLogin() {
        // Builds a stale session from the server's own user JSON with a token the server does not
        // accept; it is stored, parsed as the current user and pushed into the request parameters
        // by setUserParams.
        JsonObject stale = server.user("13800000001");
        stale.addProperty("auth_token", "token-of-an-old-session");
        ValueStorage.put("LL_USER_SAVE", stale.toString());
        OrderGoodsApplication.instance.currentUser = LLUser.parseUser(stale.toString());
        OrderGoodsApplication.instance.setUserParams();
        ValueStorage.put("last_login_user", "13800000001");

        // Confirming the address edit sends an authenticated request, and the rejection in its
        // reply is what ends the session.
        EditAddressActivity edit = launch(EditAddressActivity.class, null);
        click(edit, R.id.edit_address_confirm);
        // The screen that made the request finishes as the session ends.
        waitFor(edit::isFinishing);
        assertEquals("登录已失效，请重新登录", lastToast());
        assertBackAtLogin();
    }

    @Test
    public void logoutFromTheUserTabEndsTheSession() {
        loginAs("13800000001");
        ValueStorage.put("last_login_user", "13800000001");
        MainActivity main = launch(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        waitFor(() -> main.findViewById(R.id.user_logout) != null);
        // If logout ran before that reply, the late reply would set the current user again and the
        // session checks would fail.
        waitForReplies(); // the user tab's profile request sets the current user when its reply comes
        click(main, R.id.user_logout);
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("你确定要退出登录吗？", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Main finishes as soon as logout is confirmed, before the splash takes over.
        assertTrue(main.isFinishing());
        assertBackAtLogin();
    }
}
