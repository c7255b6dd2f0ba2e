/*
 * Covers UserInfoActivity and ChangePhoneNumActivity. The first test reads the profile fields of a
 * seeded user and changes the phone through the change screen with a server-sent code. It then
 * checks that the profile shows the new masked phone once resumed. The second test walks the
 * change screen's refusals: bad format, missing code, a phone bound to another account, and a
 * wrong code, after which the server still holds the old phone.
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

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends AppTestBase {

    @Before
    public void bindSmsService() {
        new RegisterTest().bindSmsService();
    }

    @Test
    public void theProfileShowsTheUserAndAChangedPhoneOnReturn() {
        loginAs("13800000001");
        // Built through a controller rather than launch, so the test can pause and resume the
        // profile itself.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity profile = controller.get();
        assertEquals("个人资料", text(profile, R.id.title_text));
        assertEquals("好邻居便利店", text(profile, R.id.userinfo_store_name));
        assertEquals("张三", text(profile, R.id.userinfo_store_owner));
        assertEquals("138****0001", text(profile, R.id.userinfo_phone));
        assertEquals("科技园南区科苑路1号101铺", text(profile, R.id.userinfo_address));
        assertEquals("张三", text(profile, R.id.userinfo_address_person));
        assertEquals("138****0001", text(profile, R.id.userinfo_address_phone));
        assertTrue(text(profile, R.id.user_info_register_tips).startsWith("注册信息除联系电话外均不允许修改"));

        click(profile, R.id.userinfo_phone_view);
        // The profile is paused while the change screen runs, so the later resume is what makes it
        // show the new phone.
        controller.pause();
        ChangePhoneNumActivity change = follow(nextStarted(profile));
        assertEquals("修改手机号", text(change, R.id.title_text));
        type(change, R.id.change_phone_num, "13900000061");
        click(change, R.id.change_get_phone_signum);
        waitForReplies();
        // The code request starts a countdown shown on the button, beginning at 60 seconds.
        assertEquals("60秒再次获取", text(change, R.id.change_get_phone_signum));
        type(change, R.id.change_phone_signum, server.smsCode("13900000061", 7));
        click(change, R.id.change_phone_confirm);
        waitFor(change::isFinishing);
        assertEquals("已修改绑定手机号", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The server's account is now found under the new phone.
        assertEquals("13900000061", server.user("13900000061").get("phone").getAsString());
        assertEquals("13900000061", OrderGoodsApplication.instance.currentUser.getPhone());

        // Resuming the profile is what rereads the phone, shown masked as 139****0061.
        controller.resume();
        assertEquals("139****0061", text(profile, R.id.userinfo_phone));
    }

    @Test
    public void changePhoneChecksTheInputTheCodeAndWhoHasThePhone() {
        loginAs("13800000002");
        ChangePhoneNumActivity change = launch(ChangePhoneNumActivity.class, new Intent());
        // Nine digits fail the format check before the code is looked at.
        type(change, R.id.change_phone_num, "139000000");
        click(change, R.id.change_phone_confirm);
        assertEquals(change.getString(R.string.tip_phone_format_error), lastToast());
        type(change, R.id.change_phone_num, "13900000062");
        click(change, R.id.change_phone_confirm);
        assertEquals(change.getString(R.string.tip_input_sms_code), lastToast());

        // 13800000003 belongs to another seeded account, so the code request is refused and its
        // button stays enabled.
        type(change, R.id.change_phone_num, "13800000003");
        click(change, R.id.change_get_phone_signum);
        waitFor(() -> "该手机号已被其他账号绑定".equals(lastToast()));
        assertTrue(change.findViewById(R.id.change_get_phone_signum).isEnabled());

        type(change, R.id.change_phone_num, "13900000062");
        // call_register asks for a voice code instead of an SMS, and starts its own 60-second
        // countdown.
        click(change, R.id.call_register);
        waitForReplies(); // the code requests' own toasts come before the next reply's
        assertEquals("语音验证(60)秒", text(change, R.id.call_register));
        String code = server.smsCode("13900000062", 71);
        type(change, R.id.change_phone_signum, wrong(code));
        change.findViewById(R.id.change_phone_confirm).performClick(); // the reply is handled only when the main looper runs
        // The button is disabled while the confirm request is pending, and re-enabled once the
        // wrong-code reply is handled.
        assertFalse(change.findViewById(R.id.change_phone_confirm).isEnabled());
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertTrue(change.findViewById(R.id.change_phone_confirm).isEnabled());
        // The failed change leaves the account's phone on the server as it was.
        assertEquals("13800000002", server.user("13800000002").get("phone").getAsString());
    }
}
