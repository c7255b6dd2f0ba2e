package com.norraria.ordergoods.apps.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.home.MainActivity;

import org.junit.Test;

public class UserTabTest extends AppTestBase {

    /** Opens the main screen as the logged-in user and taps the "我" tab. */
    private MainActivity openUserTab() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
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
        waitFor(() -> text(main, R.id.fragment_user_sub).equals("您在云仓已进货¥" + total));
        assertEquals("张三", text(main, R.id.fragment_user_name));
        assertEquals("138****0001", text(main, R.id.fragment_user_phone));
        assertEquals("当前版本（1.0.0）", text(main, R.id.fragment_user_app_version_name));
    }
}
