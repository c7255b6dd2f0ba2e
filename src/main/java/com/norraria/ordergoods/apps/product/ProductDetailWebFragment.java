/*
 * Holds a web view showing the product description, hidden until ProductDetailActivity slides it
 * in with showView. setUrl loads only the first non-empty URL it receives; later calls return true
 * without reloading. The view can be hidden by the close button, by the back key through takeBack,
 * or by pulling down while the page is at the top. hideView also calls the host activity's
 * showContentsView, so this fragment only works inside ProductDetailActivity. hideViewing blocks
 * repeated hides until the next showView finishes.
 */
package com.norraria.ordergoods.apps.product;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.animation.LLTranslateAnimationUtil;
import com.norraria.ordergoods.apps.web.LLWebView;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.viewgroup.ObservableScrollView;

public class ProductDetailWebFragment extends LLFragment implements ObservableScrollView.ScrollTouchListener {

    private LLWebView webView;
    ImageView close; // 用户返回

    /**
     * Returns false until onCreateView has created webView. An empty argument leaves url empty, so
     * a later call still loads.
     */
    public boolean setUrl(String urlParmas) {
        if (webView == null) {
            return false;
        }
        if (StringUtil.isNull(url)) {
            url = urlParmas;
            webView.loadUrl(url);
        }
        return true;
    }

    private String url;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = this.getActivity();
        // The view starts GONE, and only showView reveals it.
        mView = inflater.inflate(R.layout.product_detail_web, null);
        initView();
        mView.setVisibility(View.GONE);
        return mView;
    }

    public void initView() {
        webView = (LLWebView) mView.findViewById(R.id.product_detail_webview);
        webView.setScrollTouchListener(this);
        close = (ImageView) mView.findViewById(R.id.product_detail_webview_close);
        close.setVisibility(View.GONE);
        webView.setBackgroundColor(Color.TRANSPARENT);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideView();
            }
        });
    }

    public boolean takeBack() {
        // The back key is consumed only while this view is showing.
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            hideView();
            return true;
        }
        return false;
    }

    private int animationTime = 1000;

    /**
     * 显示网络view
     */
    public void showView() {
        LLTranslateAnimationUtil.showFromBottom(mView, animationTime, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing becomes possible again only once the view is fully shown: the close
                // button appears and hideViewing clears here.
                hideViewing = false;
                close.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean hideViewing;

    /**
     * 隐藏view
     */
    public void hideView() {
        // The host cast fails with a ClassCastException if the host is not ProductDetailActivity.
        if (!hideViewing) {
            hideViewing = true;
            close.setVisibility(View.GONE);
            LLTranslateAnimationUtil.hideToBottom(mView, animationTime);
            ((ProductDetailActivity) mActivity).showContentsView();
        }
    }

    float lastY = 0;
    private int scrollTopCount = 0;

    @Override
    public void onScrollTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!hideViewing) {
                    float y = ev.getY();
                    int scrollY = webView.getScrollY();
                    // Counts downward finger moves while the page is scrolled to the top; the
                    // second one in the same drag hides the view. Any non-move event resets the
                    // count.
                    if (y > lastY && scrollY == 0) {
                        scrollTopCount++;
                        if (scrollTopCount == 2) {
                            hideView();
                        }
                    }

                    lastY = y;
                }
                break;
            default:
                lastY = 0;
                scrollTopCount = 0;
                break;
        }
    }

}
