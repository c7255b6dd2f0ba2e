/*
 * Checks that the config fetched at app start is stored, and that after a simulated restart with
 * the server out of reach it is restored from storage along with the logged-in user and the
 * request parameters.
 */
package com.norraria.ordergoods;

import static org.junit.Assert.assertEquals;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.http.CommonParams;

import org.junit.Test;

public class AppConfigTest extends AppTestBase {

    /**
     * Expected values seeded by the stub server; the help URL is built from the address of this
     * class's server.
     */
    private static void assertSeedConfig() {
        AppConfig config = OrderGoodsApplication.appConfig;
        assertEquals("4008001234", config.getCsh());
        assertEquals("3", config.getVer());
        assertEquals(5, config.getAd_show_time());
        assertEquals(server.baseUrl() + "/page/help", config.getHelper_url());
    }

    @Test
    public void configFromTheServerIsAppliedAndKeptForTheNextStart() throws Exception {
        loginAs("13800000001");
        waitFor(() -> ValueStorage.getString(AppConfig.Config4app) != null); // asked for at app start
        assertSeedConfig();

        // The next start, in a new process, with the server out of reach: config and user come from storage.
        OrderGoodsApplication.appConfig = new AppConfig();
        // Together with the config reset above, clearing the user and customer id means that
        // anything seen after onCreate must have come from storage.
        OrderGoodsApplication.instance.currentUser = null;
        CommonParams.getInstance().setCustomer_id("");
        // Port 1 on loopback normally has nothing listening, so requests fail and cannot refresh
        // the config.
        System.setProperty("ordergoods.server.url", "http://127.0.0.1:1/api/rest/customer");
        try {
            OrderGoodsApplication.instance.onCreate();
            assertSeedConfig();
            assertEquals("10001", OrderGoodsApplication.instance.currentUser.getCustomer_id());
            assertEquals("10001", CommonParams.getInstance().toJSON().getString("customer_id"));
        } finally {
            // Restores the stub server's address, so later tests in this class reach it again.
            System.setProperty("ordergoods.server.url", server.url());
        }
    }
}
