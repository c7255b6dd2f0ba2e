/*
 * Forwards each size change to one optional listener after ImageView has handled it. Setting a new
 * listener replaces the old one, and null turns reporting off.
 */
package com.norraria.ordergoods.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports its size changes, for example when a loaded bitmap resizes a
 * wrap_content view.
 */
public class SizeImageView extends ImageView {

    public interface SizeChangedListener {
        /**
         * Receives only the new width and height in pixels; the old size is not passed on.
         */
        void onSizeChanged(int w, int h);
    }

    private SizeChangedListener sizeChangedListener;

    public SizeImageView(Context context) {
        super(context);
    }

    public SizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangedListener(SizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, so the view has finished its own handling of the new size before the
        // listener is told.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }
}
