/*
 * Opens order 105's detail, follows its complaint link and checks the prefilled store, order
 * number, name and phone. Submitting without a type, and then without content, each shows its own
 * toast and records nothing on the server. A complete form records one complaint and shows a
 * dialog, and the screen closes only after that dialog is confirmed.
 */
package com.norraria.ordergoods.apps.orders.ui;

import static com.norraria.ordergoods.apps.cart.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: a complaint about an order, from its detail page. */
public class OrderComplainTest extends AppTestBase {

    @Test
    public void complainAboutAnOrderWithItsTwoChecks() {
        loginAs("13800000001");
        OrderDetailActivity detail = OrderDetailTest.open("105");
        click(detail, R.id.order_detail_comment);
        OrderComplainActivity complain = follow(nextStarted(detail));
        View page = complain.getWindow().getDecorView();
        assertEquals("我要投诉", text(page, R.id.title_text));
        assertEquals("百汇日用批发", text(page, R.id.order_complain_store));
        assertEquals("100000105", text(page, R.id.order_complain_no));
        assertEquals("张三", text(page, R.id.order_complain_person));
        assertEquals("13800000001", text(page, R.id.order_complain_phone));

        click(complain, R.id.order_complain_submit);
        assertEquals("请选择投诉类型", lastToast());
        // Type 2 and then type 3 are clicked, and the record later holds "3", so the last choice
        // wins.
        click(complain, R.id.order_complain_type_2);
        click(complain, R.id.order_complain_type_3);
        click(complain, R.id.order_complain_submit);
        assertEquals("请填写投诉内容", lastToast());
        assertTrue(server.records("complaints").isEmpty());

        ((EditText) complain.findViewById(R.id.order_complain_content)).setText("送货晚了两天");
        click(complain, R.id.order_complain_submit);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject record = server.records("complaints").get(0);
        assertEquals("3", record.get("type").getAsString());
        assertEquals("送货晚了两天", record.get("content").getAsString());
        assertEquals("105", record.get("order_id").getAsString());
        // Still open while the dialog is showing.
        assertFalse(complain.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.complain_confirm).performClick();
        assertTrue(complain.isFinishing());
    }
}
