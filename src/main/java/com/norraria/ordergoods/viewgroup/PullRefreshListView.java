/*
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. Its header and footer views are
 * inflated into the parent RelativeLayout and hidden by negative margins. onTouchEvent turns
 * vertical drags at the top or bottom of the list into scrollTo offsets and margin changes. A
 * small state machine (normal, requested, in progress) then decides on release whether to call
 * PullRefreshListener. While a refresh or load is running, the list's own top or bottom margin
 * reserves room for the header or footer, until setRefreshComplete or setLoadMoreComplete resets
 * the state and hides them. The addRefresh…View methods need the list to already have a
 * RelativeLayout parent.
 */
package com.norraria.ordergoods.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dh.appcore.util.DisplayUtil;
import com.norraria.ordergoods.R;

public class PullRefreshListView extends ListView {
    
    private LayoutInflater layoutInflater;
    private Context mContext;
    private RelativeLayout.LayoutParams headerLayoutParams;
    private RelativeLayout.LayoutParams footerLayoutParams;
    private RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout parentLayout;

    /**
     * 更改状态
     */
    private final int StateNormal = 0;
    private final int StateRequestRefresh = 1;
    private final int StateRefreshing = 2;
    private final int StateRequestLoadMore = 3;
    private final int StateLoadMore = 4;
    /**
     * Transitions run Normal to RequestRefresh to Refreshing, or Normal to RequestLoadMore to
     * LoadMore. Each path returns to Normal only through the completion setters.
     */
    private int state;
    
    /**
     * Raw screen Y of the last ACTION_DOWN, captured in onInterceptTouchEvent. onTouchEvent
     * measures the drag from this point, and release resets it to 0.
     */
    private float mLastDownY = 0;
    private float downY;
    private float downX;
    private int mDistance = 0;
    private int minDistance = 1;
    
    private int headerViewHeight = 0;
    private boolean hasHeaderView = false;
    private int footerViewHeight = 0;
    private boolean hasFooterView = false;
    
    private View headerView;
    private View footerView;

    /**
     * When false, margins and state still update during a pull, but the list content is not
     * shifted with scrollTo.
     */
    private boolean requestScroll = true;

    public PullRefreshListView(Context context) {
        super(context);
        init();
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
        mContext = getContext();
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 添加下拉刷新头
     */
    public void addRefreshHeaderView() {
        // Repeat calls do nothing once the header exists. Without a RelativeLayout parent nothing
        // is added, and hasHeaderView stays false, so pulling only shifts the list.
        if (headerView == null){
            ViewParent p = this.getParent();
            if (p != null && p instanceof RelativeLayout){
                parentLayout = (RelativeLayout) p;
                headerView = layoutInflater.inflate(R.layout.pull_refresh_list_header, null);
                // Adding without explicit params lets RelativeLayout supply its own default
                // LayoutParams, which is what makes the following cast valid.
                parentLayout.addView(headerView);
                headerLayoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                headerViewHeight = DisplayUtil.dip2px(mContext,60);
                // The fixed 60dp height used as a negative top margin places the header just above
                // the parent's top edge.
                headerLayoutParams.topMargin = -headerViewHeight;
                headerView.setLayoutParams(headerLayoutParams);
                hasHeaderView = true;
                if (layoutParams == null){
                    // The list's own params are captured once and shared by the header and footer
                    // paths. listScrollUp later edits them to make room for the header or footer.
                    layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                }
            }
        }
    }
    
    /**
     * 添加上拉加载更多 布局
     */
    public void addRefreshFooterView(){
        if (footerView == null){
            ViewParent p = this.getParent();
            if (p != null && p instanceof RelativeLayout){
                parentLayout = (RelativeLayout) p;
                footerView = layoutInflater.inflate(R.layout.pull_refresh_list_footer, null);
                parentLayout.addView(footerView);
                footerLayoutParams = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
                footerViewHeight = DisplayUtil.dip2px(mContext,32);
                // The 32dp negative bottom margin, combined with bottom alignment, parks the
                // footer just below the parent's bottom edge.
                footerLayoutParams.bottomMargin = -footerViewHeight;
                // 添加底部对齐方式
                footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                footerView.setLayoutParams(footerLayoutParams);
                hasFooterView = true;
                if (layoutParams == null){
                    layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                }
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used so that measurements are not affected by this view's
                // own scrollTo offset.
                mLastDownY = ev.getRawY();
                downY = mLastDownY;
                downX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = ev.getRawX() - downX;
                float dY = ev.getRawY() - downY;
                // A mostly horizontal drag is never intercepted, which leaves it to the children.
                if (Math.abs(dX) > Math.abs(dY)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:
                // Negative when the finger moves down: down at 500 and now at 620 gives -120,
                // which is a pull-down.
                mDistance = (int) (mLastDownY - ev.getRawY());
                // A pull-down counts only when the first row is fully at the top; a pull-up counts
                // only when the last row is visible with its bottom inside the view.
                if (mDistance < -minDistance && getFirstVisiblePosition() == 0 && getChildAt(0) != null 
                        && getChildAt(0).getTop() == 0){
                    // 下拉动作
                    listScrollTop(mDistance);
                    return true;
                }else if (mDistance > minDistance && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1){
                    // 上拉动作
                    View lastChildView = getChildAt(getChildCount() - 1);
                    if (lastChildView != null && lastChildView.getBottom() <= getHeight()){
                        listScrollBottom(mDistance);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastDownY = 0;
                mDistance = 0;
                // A non-zero scroll means a pull offset is showing. Release resets it and consumes
                // the event so ListView does not also handle it.
                if (getScrollY() != 0){
                    listScrollUp();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    
    private void listScrollTop(int distance){
        listScrollTo(distance);
        // Skipped during a load-more, so a pull-down cannot disturb a load in progress.
        if (hasHeaderView && mPullRefreshListener != null && state != StateLoadMore){
            // Example with a 180px header: a 120px pull gives -60, so the header is still partly
            // hidden. A 200px pull gives 20, which is above zero and requests a refresh. The
            // header is not moved while a refresh is already running.
            int marginDistance = -distance - headerViewHeight;
            setStateTop(marginDistance);
            if (state != StateRefreshing){
                headerLayoutParams.topMargin = marginDistance;
                headerView.setLayoutParams(headerLayoutParams);
            }
        }
    }
    
    /**
     * Moves only between Normal and RequestRefresh, so pulling back under the threshold before
     * release cancels the request.
     */
    private void setStateTop(int topMargin){
        if (topMargin > 0){
            if (state == StateNormal){
                state = StateRequestRefresh;
            }
        }else{
            if (state == StateRequestRefresh){
                state = StateNormal;
            }
        }
    }
    
    private void listScrollBottom(int distance){
        listScrollTo(distance);
        if (hasFooterView && mPullRefreshListener != null && state != StateRefreshing){
            // Mirror of the header case with a positive distance: a 96px footer and a 150px pull
            // give 54, which requests a load-more.
            int marginDistance = distance - footerViewHeight;
            setStateBottom(marginDistance);
            if (state != StateLoadMore){
                footerLayoutParams.bottomMargin = marginDistance;
                footerView.setLayoutParams(footerLayoutParams);
            }
        }
    }
    
    /**
     * Moves only between Normal and RequestLoadMore, so the request can be cancelled before
     * release just like the refresh request.
     */
    private void setStateBottom(int bottomMargin){
        if (bottomMargin > 0){
            if (state == StateNormal){
                state = StateRequestLoadMore;
            }
        }else{
            if (state == StateRequestLoadMore){
                state = StateNormal;
            }
        }
    }

    /**
     * 是否执行scroll动作
     * @param requestScroll
     */
    public void setRequestScroll(boolean requestScroll){
        this.requestScroll = requestScroll;
    }

    private void listScrollTo(int scrollY){
        if (requestScroll){
            // A negative scrollY shows the content shifted down, and a positive one shifted up.
            scrollTo(0, scrollY);
        }
    }
    
    private void listScrollUp(){
        listScrollTo(0);
        // The Refreshing and LoadMore states have no case, so a release during a running operation
        // only resets the scroll and leaves the header or footer pinned.
        switch (state){
            case StateNormal:
                // The null checks let this branch run even when only one of the header or footer
                // was added.
                if (headerLayoutParams != null){
                    headerLayoutParams.topMargin = -headerViewHeight;
                    headerView.setLayoutParams(headerLayoutParams);
                }
                if (footerLayoutParams != null){
                    footerLayoutParams.bottomMargin = -footerViewHeight;
                    footerView.setLayoutParams(footerLayoutParams);
                }
                if (layoutParams != null){
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    setLayoutParams(layoutParams);
                }
                break;
            case StateRequestRefresh:
                headerLayoutParams.topMargin = 0;
                headerView.setLayoutParams(headerLayoutParams);
                // State changes before the callback, so further pulls during the refresh cannot
                // trigger it again. The listener and header params are non-null here because this
                // state is reached only when both exist.
                state = StateRefreshing;
                mPullRefreshListener.requestRefresh();
                // The list's top margin equals the header height, which keeps the pinned header
                // visible above the rows.
                layoutParams.topMargin = headerViewHeight;
                setLayoutParams(layoutParams);
                break;
            case StateRequestLoadMore:
                footerLayoutParams.bottomMargin = 0;
                footerView.setLayoutParams(footerLayoutParams);
                state = StateLoadMore;
                mPullRefreshListener.requestLoadMore();
                layoutParams.bottomMargin = footerViewHeight;
                setLayoutParams(layoutParams);
                // Jumps to the end of the list so the rows above the pinned footer remain in view.
                setSelection(Integer.MAX_VALUE);
                break;
        }
    }
    
    public interface ListScrollListener{
        void hideBottomTab();
        
        void showBottomTab();
    }

    ListScrollListener mListScrollListener;

    public void setListScrollListener(ListScrollListener mListScrollListener) {
        this.mListScrollListener = mListScrollListener;
    }

    public interface PullRefreshListener{
        void requestRefresh();
        void requestLoadMore();
    }

    PullRefreshListener mPullRefreshListener;

    public void setPullRefreshListener(PullRefreshListener mPullRefreshListener) {
        this.mPullRefreshListener = mPullRefreshListener;
    }

    /**
     * 设置下拉刷新完成
     */
    public void setRefreshComplete(){
        // Forcing Normal first makes listScrollUp take the branch that hides the header and footer
        // and clears the list's margins.
        state = StateNormal;
        listScrollUp();
    }

    /**
     * 设置上拉加载更多完成
     */
    public void setLoadMoreComplete(){
        // Identical to setRefreshComplete: either completion resets the whole view, not just the
        // footer.
        state = StateNormal;
        listScrollUp();
    }

}
