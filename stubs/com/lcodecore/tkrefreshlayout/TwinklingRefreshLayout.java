// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh and pull-up-to-load-more around one content view (its XML child). Pulling
 * down at the top of the content past a trigger distance starts a refresh; pulling up at its
 * end starts loading more. The header/footer views show while the work runs, until
 * finishRefreshing / finishLoadmore.
 */
public class TwinklingRefreshLayout extends LinearLayout {

    public abstract static class OnRefreshListener {
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        }

        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        }
    }

    private IHeaderView headerView;
    private IBottomView bottomView;
    private OnRefreshListener onRefreshListener;
    private boolean enableLoadmore = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    private final int touchSlop;
    private final float triggerDistance;
    private float downY;
    private boolean dragging;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        View view = bottom.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    /** Starts a refresh as if the user had pulled down. */
    public void startRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(VISIBLE);
            headerView.startAnim();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** Starts loading more as if the user had pulled up. */
    public void startLoadMore() {
        if (refreshing || loadingMore || !enableLoadmore) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(VISIBLE);
            bottomView.startAnim();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish();
            headerView.getView().setVisibility(GONE);
        }
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.getView().setVisibility(GONE);
        }
    }

    /**
     * The content fills the room the header and footer leave: a match_parent height becomes a
     * weight, so a shown footer stays on screen.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        boolean isContent = (headerView == null || child != headerView.getView())
                && (bottomView == null || child != bottomView.getView());
        if (isContent && params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            LayoutParams lp = new LayoutParams(params.width, 0, 1f);
            if (params instanceof MarginLayoutParams) {
                lp.setMargins(((MarginLayoutParams) params).leftMargin, ((MarginLayoutParams) params).topMargin,
                        ((MarginLayoutParams) params).rightMargin, ((MarginLayoutParams) params).bottomMargin);
            }
            params = lp;
        }
        super.addView(child, index, params);
    }

    /** The XML child: the first child that is neither the header nor the footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((headerView == null || child != headerView.getView())
                    && (bottomView == null || child != bottomView.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (content != null && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && !content.canScrollVertically(-1)) {
                        dragging = true;
                    } else if (dy < 0 && enableLoadmore && !content.canScrollVertically(1)) {
                        dragging = true;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            // The content stays still while the finger moves, whereas the library moves the
            // content along with the pull.
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > 0 && headerView != null && !refreshing) {
                    headerView.onPullingDown(dy / triggerDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = ev.getY() - downY;
                dragging = false;
                if (distance >= triggerDistance) {
                    startRefresh();
                } else if (-distance >= triggerDistance) {
                    startLoadMore();
                } else if (!refreshing && headerView != null) {
                    headerView.getView().setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
