package com.norraria.ordergoods.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its touch events and scroll changes to optional listeners.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Receives every touch event of the view, down, move, up and cancel, including those a child
     * consumes.
     */
    public interface ScrollTouchListener {
        void onScrollTouchEvent(MotionEvent ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollTouchListener scrollTouchListener = null;
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollTouchListener(ScrollTouchListener scrollTouchListener) {
        this.scrollTouchListener = scrollTouchListener;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The view handles the event first; the listener only observes and never changes the
        // result.
        boolean handled = super.dispatchTouchEvent(ev);
        if (scrollTouchListener != null) {
            scrollTouchListener.onScrollTouchEvent(ev);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
