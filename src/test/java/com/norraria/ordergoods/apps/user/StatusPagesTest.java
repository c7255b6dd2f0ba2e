/*
 * Checks where the splash screen sends an account under review and a rejected one, and what those
 * pages show. splashRoute launches the splash, advances the clock and returns the intent the
 * splash started. The pages show and dial the service phone from the app config, which setup waits
 * for. The rejected account resubmits its store info, after which its status is 0 and the splash
 * routes it to the submitted page.
 */
package com.norraria.ordergoods.apps.user;

import static com.norraria.ordergoods.apps.user.RegisterTest.text;
import static com.norraria.ordergoods.apps.user.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.SplashActivity;

import org.junit.Before;
import org.junit.Test;

public class StatusPagesTest extends AppTestBase {

    @Before
    public void configArrived() {
        // The pages read the service phone from appConfig, which arrives asynchronously.
        waitFor(() -> "4008001234".equals(OrderGoodsApplication.appConfig.getCsh()));
    }

    /**
     * Kept so a test can hand a result back to the splash that routed it; each splashRoute call
     * replaces it.
     */
    private static SplashActivity splash;

    private static Intent splashRoute() {
        splash = launch(SplashActivity.class, new Intent());
        // Advances the clock 2100 ms so the splash starts its next screen.
        idleFor(2100);
        return nextStarted(splash);
    }

    private static void assertDialsServicePhone(Activity page, int phoneRow) {
        assertEquals("4008001234", text(page, phoneRow));
        click(page, phoneRow);
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping the phone row opens the dialer with the number, not a direct call.
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void anAccountUnderReviewSeesTheSubmittedPage() {
        loginAs("13800000002");
        RegisterSuccessActivity page = follow(splashRoute());
        assertEquals("超市注册", text(page, R.id.title_text));
        assertTrue(text(page, R.id.register_success_msg).startsWith("我们将在24小时内对您的信息进行审核"));
        assertDialsServicePhone(page, R.id.register_success_phone);
        click(page, R.id.register_success_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRejectedAccountSeesTheReasonAndResubmitsItsStoreInfo() {
        loginAs("13800000003");
        Intent failedIntent = splashRoute();
        RegisterFailedActivity page = follow(failedIntent);
        assertEquals("门店照片与填写的地址不符，请核对后重新提交", text(page, R.id.register_failed_reason));
        assertDialsServicePhone(page, R.id.register_failed_phone);

        click(page, R.id.register_failed_submit);
        Intent infoIntent = nextStarted(page);
        BaseInfoActivity info = follow(infoIntent);
        type(info, R.id.base_info_store_name, "王五杂货店");
        click(info, R.id.base_info_store_address_view);
        // This result includes region codes as well as the address and coordinates.
        shadowOf(info).receiveResult(nextStarted(info), Activity.RESULT_OK, new Intent()
                .putExtra("location_address", "科技园大厦").putExtra("location_lat", 22.540406)
                .putExtra("location_lng", 113.942493).putExtra("city_code", "440300")
                .putExtra("province_code", "440000").putExtra("district_code", "440305"));
        type(info, R.id.base_info_store_address_more, "新安路20号");
        type(info, R.id.base_info_store_owner, "王五");
        click(info, R.id.base_info_submit);
        waitFor(info::isFinishing);
        // Handing the form's result to the failed page makes that page finish.
        shadowOf(page).receiveResult(infoIntent, shadowOf(info).getResultCode(), null);
        assertTrue(page.isFinishing());
        assertEquals("0", server.user("13800000003").get("status").getAsString());

        // Given the failed page's result, the splash routes to the submitted page.
        shadowOf(splash).receiveResult(failedIntent, shadowOf(page).getResultCode(), null);
        assertEquals(RegisterSuccessActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
