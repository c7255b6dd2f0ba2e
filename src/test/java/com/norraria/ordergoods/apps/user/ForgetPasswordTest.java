/*
 * Exercises ForgetPasswordActivity in its two roles. Opened from the login screen, it sets a new
 * password for a typed phone; opened from the profile, it resets the password of the logged-in
 * user's phone. Codes come from the test server's record of sent SMS codes, and logsIn then proves
 * through a fresh LoginActivity which password the server accepts. A third test walks the input
 * checks, and shows the confirm button disabled while a request is pending and enabled again after
 * a wrong-code reply.
 */
package com.norraria.ordergoods.apps.user;

import static com.norraria.ordergoods.apps.user.RegisterTest.text;
import static com.norraria.ordergoods.apps.user.RegisterTest.type;
import static com.norraria.ordergoods.apps.user.RegisterTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ForgetPasswordTest extends AppTestBase {

    /**
     * Reuses RegisterTest's binding so the screen's bindService in onResume reaches SmsService.
     */
    @Before
    public void bindSmsService() {
        new RegisterTest().bindSmsService();
    }

    private static void requestCode(ForgetPasswordActivity forget, String phone) {
        click(forget, R.id.forget_get_phone_signum);
        waitForReplies(); // the code request's own toast comes before the next reply's
    }

    /** Logs in through the login screen; true when the server took the password. */
    private static boolean logsIn(String phone, String password) {
        // Each call launches a new login screen, so earlier attempts leave no state in it.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_phone_num, phone);
        type(login, R.id.login_password, password);
        click(login, R.id.login);
        // The loading dialog closes on the login's own reply, success or failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A successful login shows as the login screen finishing.
        return login.isFinishing();
    }

    @Test
    public void forgotPasswordFromLoginSetsTheNewPasswordAndLogsIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.login_forget);
        Intent forgetIntent = nextStarted(login);
        ForgetPasswordActivity forget = follow(forgetIntent);
        assertEquals("忘记密码", text(forget, R.id.title_text));
        type(forget, R.id.forget_phone_num, "13800000004");
        requestCode(forget, "13800000004");
        type(forget, R.id.forget_phone_signum, server.smsCode("13800000004", 2));
        type(forget, R.id.forget_password, "newpw1");
        click(forget, R.id.forget_confirm);
        waitFor(forget::isFinishing);
        assertEquals("已设置新密码", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // Handing RESULT_OK back to the login screen makes it finish with RESULT_OK too, with the
        // new user already logged in.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals("10004", OrderGoodsApplication.instance.currentUser.getCustomer_id());
        assertTrue(ValueStorage.getString("LL_USER_SAVE").contains("10004"));

        // After the reset the earlier password 123456 is refused and only newpw1 logs in.
        assertFalse(logsIn("13800000004", "123456"));
        assertTrue(logsIn("13800000004", "newpw1"));
    }

    @Test
    public void resetPasswordFromTheProfileUsesTheUsersPhone() {
        loginAs("13800000002");
        UserInfoActivity profile = launch(UserInfoActivity.class, new Intent());
        click(profile, R.id.userinfo_password_view);
        ForgetPasswordActivity reset = follow(nextStarted(profile));
        assertEquals("重置密码", text(reset, R.id.title_text));
        // In reset mode the phone input is hidden and the user's phone is shown with its middle
        // four digits masked, so 13800000002 becomes 138****0002.
        assertEquals(View.GONE, reset.findViewById(R.id.forget_phone_num).getVisibility());
        assertEquals("138****0002", text(reset, R.id.forget_phone_text));
        requestCode(reset, "13800000002");
        type(reset, R.id.forget_phone_signum, server.smsCode("13800000002", 2));
        type(reset, R.id.forget_password, "reset88");
        click(reset, R.id.forget_confirm);
        waitFor(reset::isFinishing);
        assertEquals("已设置新密码", lastToast());
        assertEquals("13800000002", OrderGoodsApplication.instance.currentUser.getPhone());
        assertTrue(logsIn("13800000002", "reset88"));
    }

    @Test
    public void forgetChecksItsInputAndAWrongCodeLeavesTheButtonUsable() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, new Intent());
        // Each row is phone, code, new password and the expected toast. Every field is retyped
        // each round, so a row fails only on its own check; for example, a 10-digit phone fails
        // the format check first.
        String[][] steps = {
                {"1380000000", "", "", forget.getString(R.string.tip_phone_format_error)},
                {"13800000003", "", "", forget.getString(R.string.tip_input_sms_code)},
                {"13800000003", "123456", "", "请输入新密码"},
                {"13800000003", "123456", "abc", "密码最少6位"},
                {"13800000003", "123456", "abc-123", "密码不能包含特殊字符"},
        };
        for (String[] step : steps) {
            type(forget, R.id.forget_phone_num, step[0]);
            type(forget, R.id.forget_phone_signum, step[1]);
            type(forget, R.id.forget_password, step[2]);
            click(forget, R.id.forget_confirm);
            assertEquals(step[3], lastToast());
        }
        requestCode(forget, "13800000003");
        String code = server.smsCode("13800000003", 2);
        type(forget, R.id.forget_phone_signum, wrong(code));
        type(forget, R.id.forget_password, "abc123");
        forget.findViewById(R.id.forget_confirm).performClick(); // the reply is handled only when the main looper runs
        // The confirm button is disabled as soon as the request goes out, before any reply is
        // handled.
        assertFalse(forget.findViewById(R.id.forget_confirm).isEnabled());
        waitFor(() -> "验证码错误".equals(lastToast()));
        // After the wrong-code reply the button is usable again and the screen stays open.
        assertTrue(forget.findViewById(R.id.forget_confirm).isEnabled());
        assertFalse(forget.isFinishing());
    }
}
