package com.norraria.ordergoods.apps.cart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.viewgroup.ObservableScrollView;

/**
 * The floating cart button: a 45dp cart icon with a count badge on its top-right corner. The
 * activity sets the icon image and the count (CarBaseActivity.setCarSelectedNum) and the click
 * listener on the icon.
 * <p/>
 * show() and hide() slide it in from and out to the bottom; isVisible() reports that shown or
 * hidden state, not the view's visibility.
 */
public class CarBottomView extends FrameLayout {

    private static final long ANIMATION_TIME = 300;

    private ImageView imageView;
    private TextView textView;
    private boolean visible = true;
    private int scrollThreshold;

    public CarBottomView(Context context) {
        super(context);
        init(context);
    }

    public CarBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int iconSize = DisplayUtil.dip2px(context, 45);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(iconSize, iconSize));

        // An empty badge (empty cart) is hidden; see setTextViewText.
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setGravity(Gravity.CENTER);
        int badgeSize = DisplayUtil.dip2px(context, 16);
        textView.setMinWidth(badgeSize);
        textView.setMinHeight(badgeSize);
        int padding = DisplayUtil.dip2px(context, 4);
        textView.setPadding(padding, 0, padding, 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#F23030"));
        badge.setCornerRadius(badgeSize / 2f);
        textView.setBackgroundDrawable(badge);
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize,
                Gravity.TOP | Gravity.RIGHT));

        scrollThreshold = DisplayUtil.dip2px(context, 4);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The count to show; "" for an empty cart hides the badge but keeps the empty text, which
     * CarBaseActivity.toCar reads.
     */
    public void setTextViewText(String text) {
        textView.setText(text);
        textView.setVisibility(StringUtil.isNull(text) ? GONE : VISIBLE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        show(true);
    }

    /**
     * Does nothing while already shown. Without animation the view just becomes visible.
     */
    public void show(boolean animate) {
        if (visible) {
            return;
        }
        visible = true;
        if (animate) {
            LLTranslateAnimationUtil.showFromBottom(this, ANIMATION_TIME);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Slides out to the bottom and ends GONE. Does nothing while already hidden.
     */
    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        LLTranslateAnimationUtil.hideToBottom(this, ANIMATION_TIME);
    }

    /**
     * Hides the button while the content scrolls down and shows it again when it scrolls up.
     * Changes of a few pixels are ignored.
     */
    public void attachToScrollView(ObservableScrollView scrollView) {
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (Math.abs(y - oldy) < scrollThreshold) {
                    return;
                }
                if (y > oldy) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }
}
