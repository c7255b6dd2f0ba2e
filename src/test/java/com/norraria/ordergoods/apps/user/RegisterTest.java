package com.norraria.ordergoods.apps.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.RouterActivity;
import com.norraria.ordergoods.services.SmsService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RegisterTest extends AppTestBase {

    /** Plays the system's part in bindService: the screens bind SmsService in onResume. */
    @Before
    public void bindSmsService() {
        SmsService service = Robolectric.setupService(SmsService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SmsService.class), service.onBind(null));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerFromRouterSavesTheAccountAndOpensBaseInfo() {
        RouterActivity router = launch(RouterActivity.class, new Intent());
        click(router, R.id.router_register);
        Intent registerIntent = nextStarted(router);
        RegisterActivity register = follow(registerIntent);
        type(register, R.id.register_user_name, "xiaomai");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_repeat_password, "abc123");
        type(register, R.id.register_phone_num, "13900000011");
        click(register, R.id.register_get_phone_sig_num);
        waitFor(() -> server.smsCode("13900000011", 1) != null);
        type(register, R.id.register_phone_sig_num, server.smsCode("13900000011", 1));
        click(register, R.id.button_register);
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("注册成功", lastToast());
        LLUser user = OrderGoodsApplication.instance.currentUser;
        assertEquals("13900000011", user.getPhone());
        assertTrue(ValueStorage.getString("LL_USER_SAVE").contains("xiaomai"));
        assertEquals("0", server.user("13900000011").get("fill_user_info").getAsString());

        shadowOf(router).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(BaseInfoActivity.class.getName(), nextStarted(router).getComponent().getClassName());
    }
}
