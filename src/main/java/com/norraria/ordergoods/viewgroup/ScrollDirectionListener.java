/*
 * Callbacks for upward or downward list scrolling, plus a hook receiving AbsListView's
 * visible-item range values.
 */
package com.norraria.ordergoods.viewgroup;

import android.widget.AbsListView;

public interface ScrollDirectionListener {

    void onScrollUp();

    void onScrollDown();

    void onStartScroll(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount);
}
