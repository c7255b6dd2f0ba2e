/*
 * Drives the feedback screen against the test server: a seeded phone is logged in, the form is
 * filled and submitted, and both the screen's reaction and the record the server stored are
 * checked. The second test covers two more paths. Blank content is refused without sending
 * anything. A send that fails because LLHttpAction.url points at a port with no listener can be
 * retried once the URL is restored, and the finally block restores it so that later tests reach
 * the server again.
 */
package com.norraria.ordergoods.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norraria.ordergoods.AppTestBase;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.http.LLHttpAction;

import org.junit.Test;

import java.util.List;

public class FeedBackActivityTest extends AppTestBase {

    @Test
    public void feedbackOfAChosenTypeReachesTheServer() {
        loginAs("13800000001");
        FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent());
        // The username field is prefilled with the logged-in account's phone, not left for the
        // user to type.
        assertEquals("13800000001", ((EditText) feedback.findViewById(R.id.feedback_username)).getText().toString());
        ListView types = feedback.findViewById(R.id.feedback_type_listview);
        click(feedback, R.id.feedback_type);
        assertEquals(View.VISIBLE, types.getVisibility());
        // Six feedback types are listed; picking position 3 must put that entry's label into the
        // type field and hide the list again.
        assertEquals(6, types.getAdapter().getCount());
        types.performItemClick(null, 3, 3);
        // Gives the main looper time to run the item click's handling before the label and the
        // list's visibility are read.
        idleFor(400);
        assertEquals("流量问题", ((TextView) feedback.findViewById(R.id.feedback_type)).getText().toString());
        assertEquals(View.GONE, types.getVisibility());

        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("图片加载太慢");
        feedback.findViewById(R.id.feedback_button).performClick(); // the reply is handled only when the main looper runs
        // The button is already disabled before any reply is handled, so a second tap cannot send
        // the same feedback twice.
        assertFalse(feedback.findViewById(R.id.feedback_button).isEnabled());
        waitFor(feedback::isFinishing);
        assertEquals("已提交反馈", lastToast());
        // The last record is taken because the server's feedback list may already hold records
        // stored by earlier tests.
        List<JsonObject> records = server.records("feedback");
        JsonObject record = records.get(records.size() - 1);
        assertEquals("10001", record.get("customer_id").getAsString());
        assertEquals("13800000001", record.get("phone").getAsString());
        assertEquals("haolinju", record.get("username").getAsString());
        assertEquals("流量问题", record.get("type").getAsString());
        assertEquals("图片加载太慢", record.get("content").getAsString());
    }

    @Test
    public void emptyContentIsRefusedAndAFailedSendCanBeRetried() {
        loginAs("13800000001");
        // Counting before the screen opens lets the final check require exactly one new record
        // across the refused, failed and retried sends.
        int before = server.records("feedback").size();
        FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("  ");
        click(feedback, R.id.feedback_button);
        assertEquals("请输入反馈内容", lastToast());
        // Content of only spaces counts as empty: a toast is shown, the button stays enabled, the
        // screen stays open and no record is stored.
        assertTrue(feedback.findViewById(R.id.feedback_button).isEnabled());
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.records("feedback").size());

        LLHttpAction.url = "http://127.0.0.1:1/api/rest/customer"; // nothing answers there
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("再试一次");
        click(feedback, R.id.feedback_button);
        try {
            // The button becoming enabled again is the sign that the failed request has returned;
            // finally puts the URL back even if the wait times out.
            waitFor(() -> feedback.findViewById(R.id.feedback_button).isEnabled());
        } finally {
            LLHttpAction.url = server.url();
        }
        assertEquals("操作失败", lastToast());
        assertFalse(feedback.isFinishing());
        // The retry resends the same text, now to the restored server URL, and this time the
        // screen finishes.
        click(feedback, R.id.feedback_button);
        waitFor(feedback::isFinishing);
        assertEquals(before + 1, server.records("feedback").size());
    }
}
