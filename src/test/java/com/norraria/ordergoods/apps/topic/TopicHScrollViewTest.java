/*
 * Checks that TopicHScrollView's scrollAction, asked to move far past its content, stops at the
 * right edge and leaves no task scheduled on the main looper.
 */
package com.norraria.ordergoods.apps.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norraria.ordergoods.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class TopicHScrollViewTest extends AppTestBase {

    @Test
    public void scrollPastTheEndStopsAtTheEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopicHScrollView scroll = new TopicHScrollView(activity);
        View row = new View(activity);
        // A row at least 2000 pixels wide inside a 200-pixel viewport leaves about 1800 pixels of
        // scroll range, so a request of 100000 overshoots by far.
        row.setMinimumWidth(2000);
        scroll.addView(row);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(200, 100));
        idleFor(100);
        scroll.scrollAction(100000);
        idleFor(60000);
        assertFalse(scroll.canScrollHorizontally(1)); // at the end
        // Expects nothing left queued on the main looper after the long idle.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
