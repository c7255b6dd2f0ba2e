/*
 * A ListView that, during a drag, passes the vertical pixel distance from where the gesture's
 * first move was seen to an optional LLScrollListener. The start point lives in mLastDownY and is
 * cleared on every action other than a move. Scrolling is still handled by ListView, because each
 * event is passed to super.
 */
package com.norraria.ordergoods.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class LLScrollListView extends ListView {

    private float mLastDownY = 0;
    private int mDistanceY = 0;

    public LLScrollListView(Context context) {
        super(context);
    }

    public LLScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LLScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface LLScrollListener{
        void scrollDistance(int dis);
    }

    LLScrollListener llScrollListener;
    public void setLlScrollListener(LLScrollListener llScrollListener) {
        this.llScrollListener = llScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Zero means "no start recorded yet", so the first move of a gesture takes the
                // start point and reports a distance of 0.
                if (mLastDownY == 0){
                    mLastDownY = ev.getY();
                }
                // Positive when the finger has moved down: start at 100 and now at 160 gives 60.
                mDistanceY = (int) (ev.getY() - mLastDownY);
                if (llScrollListener != null){
                    llScrollListener.scrollDistance(mDistanceY);
                }
                break;
            case MotionEvent.ACTION_UP:
            // The default branch also covers ACTION_DOWN and ACTION_CANCEL, so every new gesture
            // begins with a cleared start point.
            default:
                mLastDownY = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
