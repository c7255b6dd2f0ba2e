package com.norraria.ordergoods.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for product thumbnails and the image that flies into the cart.
 */
public class BoundImageView extends ImageView {

    public BoundImageView(Context context) {
        super(context);
    }

    public BoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
