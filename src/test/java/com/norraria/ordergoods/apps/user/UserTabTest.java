/*
 * Tests the user tab of MainActivity against the test server: the account summary, the help page
 * and service phone from the app config, clearing the picture cache, the manual version check and
 * the about page. Each test logs in, opens the fifth tab and waits for its fragment's views. The
 * cache test relies on settle to let the home tab's picture downloads stop before it measures the
 * folder.
 */
package com.norraria.ordergoods.apps.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dh.appcore.util.DHFileUtil;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.AppConfig;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.AboutActivity;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.web.WebActivity;
import com.norraria.ordergoods.caches.DataCleanManager;
import com.norraria.ordergoods.services.DownLoadFileService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class UserTabTest extends AppTestBase {

    /** Opens the main screen as the logged-in user and taps the "我" tab. */
    private MainActivity openUserTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        // The fragment's views exist only after the tab switch has run, so the test waits for
        // them.
        waitFor(() -> main.findViewById(R.id.fragment_user_name) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsTheAccountAsTheServerNowHasIt() {
        loginAs("13800000001");
        server.setOrderStatus("103", "complete"); // the stored user's total is now stale
        String total = server.user("13800000001").get("orders_total_price").getAsString();
        MainActivity main = openUserTab();
        // The summary shows the total the server recomputed after order 103 completed, not the
        // stored one, so the test waits for the refresh.
        waitFor(() -> text(main, R.id.fragment_user_sub).equals("您在云仓已进货¥" + total));
        assertEquals("张三", text(main, R.id.fragment_user_name));
        assertEquals("138****0001", text(main, R.id.fragment_user_phone));
        assertEquals("当前版本（1.0.0）", text(main, R.id.fragment_user_app_version_name));
    }

    @Test
    public void helpOpensTheConfiguredPageAndServiceDialsTheConfiguredPhone() {
        loginAs("13800000001");
        MainActivity main = openUserTab();
        waitFor(() -> ValueStorage.getString(AppConfig.Config4app) != null); // core.config has arrived
        click(main, R.id.fragment_user_help);
        WebActivity help = follow(nextStarted(main));
        // Help loads the server's /page/help address in a WebActivity.
        assertEquals(server.baseUrl() + "/page/help",
                shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(main, R.id.fragment_user_service);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void clearingTheImageCacheAfterConfirmEmptiesIt() {
        loginAs("13800000001");
        MainActivity main = openUserTab();
        File pics = new File(DHFileUtil.getApp2Dir("llOrderGoods", ".pic"));
        // The home tab loads first, so its pictures start filling the cache folder.
        waitFor(() -> pics.list().length > 0); // the home tab's pictures
        settle(pics);
        // re-tap the tab: the size is re-read
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        // The shown size must match DataCleanManager's own reading of the folder, and must be
        // nonzero.
        assertEquals(DataCleanManager.formatFileSize(DataCleanManager.getFileSize(pics)),
                text(main, R.id.fragment_user_cache_size));
        assertNotEquals("0B", text(main, R.id.fragment_user_cache_size));

        click(main, R.id.fragment_user_cache);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.clean_confirm), shadowOf(dialog).getMessage().toString());
        // Cancelling keeps the pictures.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work, so any clearing would have happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pics.list().length > 0);

        click(main, R.id.fragment_user_cache);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes asynchronously; the label drops to 0B and the folder is empty.
        waitFor(() -> text(main, R.id.fragment_user_cache_size).equals("0B"));
        assertEquals(0, pics.list().length);
    }

    @Test
    public void manualVersionCheckSaysLatestOrOffersTheUpdate() {
        loginAs("13800000001");
        server.setAppVersion("0.9.0", 900, "旧版", false); // not newer than the app's 1000
        MainActivity main = openUserTab();
        click(main, R.id.fragment_user_app_version);
        waitFor(() -> "当前已经是最新版本".equals(lastToast()));

        server.setAppVersion("1.1.0", 1100, "修复了若干问题", false);
        click(main, R.id.fragment_user_app_version);
        // Waits until a dialog is showing, since the version reply arrives asynchronously.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog closed = ShadowDialog.getLatestDialog();
        // The dialog is cancelable when the update is not forced.
        assertTrue(shadowOf(closed).isCancelable());
        closed.findViewById(R.id.update_app_close).performClick(); // not forced: closing keeps the app
        assertFalse(closed.isShowing());
        assertFalse(main.isFinishing());

        click(main, R.id.fragment_user_app_version);
        // A new dialog is built for each check, so the test waits for one other than the closed
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != closed && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.update_app_title)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.update_app_content)).getText().toString());
        update.findViewById(R.id.update_app_btn).performClick();
        assertFalse(update.isShowing());
        // The update button closes the dialog and starts DownLoadFileService with the apk address
        // for version 1.1.0.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownLoadFileService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/apk/ordergoods-1.1.0.apk", service.getStringExtra(DownLoadFileService.ApkUrl));
        // Restores the non-newer version set at the start of this test.
        server.setAppVersion("0.9.0", 900, "旧版", false);
    }

    @Test
    public void aboutRowOpensTheAboutPage() {
        loginAs("13800000001");
        MainActivity main = openUserTab();
        click(main, R.id.fragment_user_about);
        AboutActivity about = follow(nextStarted(main));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.about_us_text)).getText().toString().startsWith("公司简介"));
    }

    /** Lets the home tab's picture loads finish: waits until the folder has not grown for a second. */
    private static void settle(File dir) {
        // Starting at -1 makes the first listing count as growth, so the one-second clock starts
        // there.
        int count = -1;
        long since = 0;
        // Gives up after 30 seconds without failing; the size assertion then runs on whatever the
        // folder holds.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dir.list().length != count) {
                count = dir.list().length;
                since = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - since > 1000) {
                return;
            }
        }
    }
}
