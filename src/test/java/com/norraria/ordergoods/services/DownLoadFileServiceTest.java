/*
 * Checks the update-download service end to end against the test server. start hands the service
 * an APK address in the ApkUrl extra. The service then shows notification 6 while downloading,
 * saves the file under llOrderGoods/apks and opens it with the package installer. assertInstalled
 * is the shared success check: installer intent, saved path and bytes, notification gone and
 * service stopped by itself. The other tests cover a start without a network that waits for a
 * connectivity broadcast, and a null or failing address that installs nothing.
 */
package com.norraria.ordergoods.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norraria.ordergoods.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class DownLoadFileServiceTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager lets the tests read the notification posted under id 6.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private ServiceController<DownLoadFileService> start(String apkUrl) {
        Intent intent = new Intent(app, DownLoadFileService.class).putExtra(DownLoadFileService.ApkUrl, apkUrl);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(DownLoadFileService.class, intent).create().startCommand(0, 1);
    }

    /** Waits for the installer to be asked to open the downloaded file, and checks that file. */
    private void assertInstalled(String apkUrl, ServiceController<DownLoadFileService> service) throws Exception {
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named after the URL's last path segment: for …/apk/ordergoods-1.1.0.apk the
        // path ends in /llOrderGoods/apks/ordergoods-1.1.0.apk.
        assertTrue(apk.getPath().endsWith("/llOrderGoods/apks" + apkUrl.substring(apkUrl.lastIndexOf('/'))));
        // The same URL is fetched again and compared as text with the saved file, so a truncated
        // or altered download fails.
        try (java.io.InputStream in = new URL(apkUrl).openStream()) {
            assertEquals(new String(in.readAllBytes()), new String(Files.readAllBytes(apk.toPath())));
        }
        // Notification 6 is removed once the file is handed to the installer.
        assertNull(shadowOf(notifications).getNotification(6));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void updateIsDownloadedUnderANotificationAndHandedToTheInstaller() throws Exception {
        String apkUrl = server.baseUrl() + "/apk/ordergoods-1.1.0.apk";
        ServiceController<DownLoadFileService> service = start(apkUrl);
        Notification n = shadowOf(notifications).getNotification(6);
        assertEquals("正在下载", n.tickerText);
        // The notification's content intent restarts this same service with the same address.
        Intent restart = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DownLoadFileService.class.getName(), restart.getComponent().getClassName());
        assertEquals(apkUrl, restart.getStringExtra(DownLoadFileService.ApkUrl));
        assertInstalled(apkUrl, service);
    }

    @Test
    public void withoutNetworkTheDownloadWaitsForTheConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored; setting null makes the device look
        // offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        String apkUrl = server.baseUrl() + "/apk/ordergoods-1.2.0.apk";
        ServiceController<DownLoadFileService> service = start(apkUrl);
        assertEquals("网络不可用", lastToast());
        assertNull(shadowOf(notifications).getNotification(6));

        // Restoring the network and sending the connectivity broadcast is what lets the waiting
        // service continue.
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertInstalled(apkUrl, service);
    }

    @Test
    public void badAddressOrFailedDownloadInstallsNothing() throws Exception {
        // A null address is rejected with a toast and nothing is downloaded.
        start(null);
        assertEquals("应用下载地址错误", lastToast());

        ServiceController<DownLoadFileService> service = start(server.baseUrl() + "/apk/missing.zip");
        Thread.sleep(150); // the notification takes a new text at most every 100 ms
        // tickerText is a CharSequence, hence contentEquals; the failure text replaces the
        // progress text on the same notification.
        waitFor(() -> "下载失败".contentEquals(shadowOf(notifications).getNotification(6).tickerText));
        assertNull(shadowOf(app).getNextStartedActivity());
        // After a failed download the service has not stopped itself.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
    }
}
