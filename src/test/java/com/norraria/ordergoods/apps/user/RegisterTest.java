/*
 * Tests RegisterActivity, entered from the router and from the login screen, against the test
 * server. It also shares small helpers with the other user-screen tests: type, text, wrong and the
 * SmsService binding. A registration fills the form, requests a code, reads that code from the
 * server's record, and submits; success leaves the new user logged in and stored locally. The
 * failing cases cover the ordered local checks, which fail before any request, and the server's
 * refusals for a taken phone, a wrong code and an expired code.
 */
package com.norraria.ordergoods.apps.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.RouterActivity;
import com.norraria.ordergoods.apps.web.WebActivity;
import com.norraria.ordergoods.services.SmsService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTestBase {

    /** Plays the system's part in bindService: the screens bind SmsService in onResume. */
    @Before
    public void bindSmsService() {
        // A real SmsService instance is created and the binder from its onBind is registered, so
        // any bindService for that component gets this binder. The profile and password tests call
        // this from their own setup.
        SmsService service = Robolectric.setupService(SmsService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmsService.class), service.onBind(null));
    }

    /**
     * Casts the view to EditText, so passing the id of a view of another type throws
     * ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A code other than the one the server sent. */
    static String wrong(String code) {
        // Returns 654321 when the code is 123456 and 123456 otherwise, so the result never equals
        // the code.
        return code.equals("123456") ? "654321" : "123456";
    }

    /** Fills the form with a code the server sent to phone. */
    private static void fill(RegisterActivity register, String name, String phone) {
        type(register, R.id.register_user_name, name);
        // abc123 passes both password checks: it has six characters and no special character.
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_repeat_password, "abc123");
        type(register, R.id.register_phone_num, phone);
        click(register, R.id.register_get_phone_sig_num);
        waitForReplies(); // the code request's own toast comes before the next reply's
        type(register, R.id.register_phone_sig_num, server.smsCode(phone, 1));
    }

    @Test
    public void registerFromRouterSavesTheAccountAndOpensBaseInfo() {
        RouterActivity router = launch(RouterActivity.class, new Intent());
        click(router, R.id.router_register);
        Intent registerIntent = nextStarted(router);
        RegisterActivity register = follow(registerIntent);
        fill(register, "xiaomai", "13900000011");
        click(register, R.id.button_register);
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("注册成功", lastToast());
        assertEquals("13900000011", OrderGoodsApplication.instance.currentUser.getPhone());
        assertTrue(ValueStorage.getString("LL_USER_SAVE").contains("xiaomai"));
        // The new account has fill_user_info 0, and on the register result the router goes on to
        // the store-info form.
        assertEquals("0", server.user("13900000011").get("fill_user_info").getAsString());

        shadowOf(router).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(BaseInfoActivity.class.getName(), nextStarted(router).getComponent().getClassName());
    }

    /**
     * Checks the toast straight after the click, so it suits only failures found before any
     * request.
     */
    private static void registerExpecting(RegisterActivity register, String toast) {
        click(register, R.id.button_register);
        assertEquals(toast, lastToast());
    }

    @Test
    public void registerChecksItsInputInOrderAndTheAgreementLinkOpensTheWebPage() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        // Each fix moves the form on to the next check: user name, password, repeated password,
        // phone, code, agreement.
        registerExpecting(register, "请输入用户名");
        type(register, R.id.register_user_name, "123456");
        registerExpecting(register, "用户名不能为纯数字");
        type(register, R.id.register_user_name, "xiaoli");
        registerExpecting(register, "请输入密码");
        type(register, R.id.register_password, "abc12");
        registerExpecting(register, "密码最少6位");
        type(register, R.id.register_password, "abc 123");
        registerExpecting(register, "密码不能包含特殊字符");
        type(register, R.id.register_password, "abc123");
        registerExpecting(register, "请输入重复密码");
        type(register, R.id.register_repeat_password, "abc124");
        registerExpecting(register, "密码、重复密码不一致");
        type(register, R.id.register_repeat_password, "abc123");
        // Ten digits starting with 2 fail the phone format check.
        type(register, R.id.register_phone_num, "2390000003");
        registerExpecting(register, register.getString(R.string.tip_phone_format_error));
        type(register, R.id.register_phone_num, "13900000031");
        registerExpecting(register, register.getString(R.string.tip_input_sms_code));
        type(register, R.id.register_phone_sig_num, "123456");
        // After this tap the agreement counts as not accepted, which is the last local check.
        click(register, R.id.register_state);
        registerExpecting(register, "请阅读并接受用户协议");
        // No loading dialog was opened and no account was created, so these failures stayed on the
        // device.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(server.user("13900000031"));

        click(register, R.id.register_web);
        Intent web = nextStarted(register);
        // The agreement link opens WebActivity with the address in the URL extra, and the page
        // loads that same address.
        assertEquals("http://agreement.example/app_agreement", web.getStringExtra("URL"));
        WebActivity page = follow(web);
        assertEquals("http://agreement.example/app_agreement",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void registerRefusesAWrongOrExpiredCodeAndATakenPhone() {
        RegisterActivity register = launch(RegisterActivity.class, new Intent());
        fill(register, "xiaozhou", "13900000032");
        // 13800000001 is already registered, so the server refuses it.
        type(register, R.id.register_phone_num, "13800000001");
        click(register, R.id.button_register);
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        type(register, R.id.register_phone_num, "13900000032");
        type(register, R.id.register_phone_sig_num, wrong(server.smsCode("13900000032", 1)));
        click(register, R.id.button_register);
        waitFor(() -> "验证码错误".equals(lastToast()));
        type(register, R.id.register_phone_sig_num, server.smsCode("13900000032", 1));
        // The server marks the right code expired, so the third attempt fails on expiry rather
        // than on the code itself.
        server.expireSmsCode("13900000032", 1);
        click(register, R.id.button_register);
        waitFor(() -> "验证码已过期，请重新获取".equals(lastToast()));
        assertFalse(register.isFinishing());
        // After each refusal the loading dialog is closed and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.user("13900000032"));
    }

    @Test
    public void registerFromLoginEndsTheLoginToo() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        click(login, R.id.login_2_register);
        Intent registerIntent = nextStarted(login);
        // from_login 1 marks the login screen as the caller; on the register result the login
        // screen finishes with RESULT_OK as well.
        assertEquals(1, registerIntent.getIntExtra("from_login", 0));
        RegisterActivity register = follow(registerIntent);
        fill(register, "xiaowu", "13900000033");
        click(register, R.id.button_register);
        waitFor(register::isFinishing);
        shadowOf(login).receiveResult(registerIntent, shadowOf(register).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("xiaowu", OrderGoodsApplication.instance.currentUser.getUsername());
    }
}
