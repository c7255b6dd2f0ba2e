/*
 * Tests the receiver editor. editReceiver opens the editor from a row on a profile or order-submit
 * screen, types a name and phone, confirms, and waits for the editor to finish with RESULT_OK. The
 * calling screen is held as an ActivityController and is paused and resumed around the edit, so
 * the tests can then read what that screen shows. The validation test checks that a blank name or
 * a short phone is refused before anything reaches the server.
 */
package com.norraria.ordergoods.apps.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.orders.entity.OrderReviewResult;
import com.norraria.ordergoods.apps.orders.ui.OrderReviewAction;
import com.norraria.ordergoods.apps.orders.ui.OrderSubmitActivity;
import com.norraria.ordergoods.apps.user.UserInfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class EditAddressTest extends AppTestBase {

    /**
     * Reads a TextView's text by id; it fails with a ClassCastException if the id is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the receiver screen from the given screen's row, enters name and phone, confirms. */
    private static void editReceiver(ActivityController<?> from, int row, String name, String phone) {
        click(from.get(), row);
        // Pausing before following the intent matches leaving the screen, and the resume at the
        // end brings it back as if the editor had closed.
        from.pause();
        EditAddressActivity edit = follow(nextStarted(from.get()));
        // The editor shows the same title whichever screen opened it.
        assertEquals("修改收货信息", text(edit, R.id.title_text));
        ((EditText) edit.findViewById(R.id.edit_address_person)).setText(name);
        ((EditText) edit.findViewById(R.id.edit_address_phone)).setText(phone);
        click(edit, R.id.edit_address_confirm);
        waitFor(edit::isFinishing);
        assertEquals("已修改收货信息", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        from.resume();
    }

    @Test
    public void receiverEditedFromTheProfileComesBackInTheUser() {
        loginAs("13800000001");
        // buildActivity().setup() returns a controller rather than a bare activity, which
        // editReceiver needs to pause and resume the screen.
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        editReceiver(profile, R.id.userinfo_address_info_view, "李雷", "13900000071");
        // The edit must reach three places: the app's current user, the server's stored user and
        // the profile's own fields.
        assertEquals("李雷", OrderGoodsApplication.instance.currentUser.getReceiverInfo().getReceiver_name());
        assertEquals("13900000071", OrderGoodsApplication.instance.currentUser.getReceiverInfo().getPhone());
        JsonObject receiver = server.user("13800000001").getAsJsonObject("receiver_info");
        assertEquals("李雷", receiver.get("receiver_name").getAsString());
        assertEquals("李雷", text(profile.get(), R.id.userinfo_address_person));
        // The profile masks the phone, keeping the first three and last four digits: 13900000071
        // becomes 139****0071.
        assertEquals("139****0071", text(profile.get(), R.id.userinfo_address_phone));
    }

    @Test
    public void receiverEditedFromOrderSubmitShowsThere() throws Exception {
        loginAs("13800000002");
        // Runs the order review request synchronously and stores its result in
        // OrderSubmitActivity's static field before the screen is built; the request asks for 10
        // of product 1001 from wholesaler 5013.
        OrderSubmitActivity.orderReviewResult = (OrderReviewResult) new OrderReviewAction(
                new JSONArray("[{\"product_id\":\"1001\",\"wholesaler_id\":\"5013\",\"qty\":10}]")).asyncHttpDo();
        ActivityController<OrderSubmitActivity> submit = Robolectric.buildActivity(OrderSubmitActivity.class).setup();
        // Before the edit, the screen shows the receiver stored for account 13800000002.
        assertEquals("李四", text(submit.get(), R.id.order_submit_person_name));
        editReceiver(submit, R.id.order_submit_address_view, "韩梅梅", "13900000072");
        assertEquals("韩梅梅", text(submit.get(), R.id.order_submit_person_name));
        assertEquals("13900000072", text(submit.get(), R.id.order_submit_phonenum));
    }

    @Test
    public void receiverNeedsANameAndAPhone() {
        loginAs("13800000003");
        EditAddressActivity edit = launch(EditAddressActivity.class, null);
        assertEquals("王五", text(edit, R.id.edit_address_person));
        ((EditText) edit.findViewById(R.id.edit_address_person)).setText(" ");
        click(edit, R.id.edit_address_confirm);
        assertEquals("请填写收货人", lastToast());
        ((EditText) edit.findViewById(R.id.edit_address_person)).setText("王小五");
        ((EditText) edit.findViewById(R.id.edit_address_phone)).setText("1380000000");
        click(edit, R.id.edit_address_confirm);
        assertEquals(edit.getString(R.string.tip_phone_format_error), lastToast());
        // Refused input sends nothing: no dialog appears, the editor stays open and the server
        // still holds the old receiver name.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(edit.isFinishing());
        assertEquals("王五", server.user("13800000003").getAsJsonObject("receiver_info").get("receiver_name").getAsString());
    }
}
