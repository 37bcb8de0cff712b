/*
 * Stand-in for the TwinklingRefreshLayout widget (no registry serves it): a layout around one
 * scrolling content view. Pulling down at the top past the header height and releasing refreshes
 * (onRefresh), pulling up at the bottom past the footer height loads more (onLoadMore);
 * finishRefreshing() and finishLoadmore() end them and hide the header or footer again.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /**
     * The content follows the finger at this fraction of its movement.
     */
    private static final float DRAG_RATE = 0.5f;

    private float headHeight;
    private float maxHeadHeight;
    private float bottomHeight;
    private float maxBottomHeight;
    private int touchSlop;

    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private int state = IDLE;
    private float downY;
    private float offset;

    /**
     * Only this two-argument constructor exists in the stub, so code cannot build the layout from
     * a Context alone, while the library also offers one- and three-argument constructors.
     */
    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        headHeight = 60 * density;
        maxHeadHeight = 150 * density;
        bottomHeight = 50 * density;
        maxBottomHeight = 120 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight,
                    Gravity.TOP));
        }
        applyOffset(offset);
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        if (bottom != null) {
            addView(bottom.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight,
                    Gravity.BOTTOM));
        }
        applyOffset(offset);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void finishRefreshing() {
        if (state != REFRESHING) {
            return;
        }
        settle();
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (state == LOADING) {
            settle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(ev.getY());
                }
                pull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Starts a pull when the finger has moved past the slop and the content cannot scroll that
     * way; true when one started.
     */
    private boolean startPull(float y) {
        if (state != IDLE) {
            return state == PULLING_DOWN || state == PULLING_UP;
        }
        float dy = y - downY;
        View content = content();
        if (enableRefresh && dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
            state = PULLING_DOWN;
        } else if (enableLoadmore && dy < -touchSlop
                && (content == null || !content.canScrollVertically(1))) {
            state = PULLING_UP;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    private void pull(float y) {
        float dy = (y - downY) * DRAG_RATE;
        if (state == PULLING_DOWN) {
            applyOffset(Math.max(0, Math.min(maxHeadHeight, dy)));
            if (headerView != null) {
                headerView.onPullingDown(offset / headHeight);
            }
        } else if (state == PULLING_UP) {
            applyOffset(Math.min(0, Math.max(-maxBottomHeight, dy)));
            if (bottomView != null) {
                bottomView.onPullingUp(-offset / bottomHeight);
            }
        }
    }

    private void release() {
        if (state == PULLING_DOWN && offset >= headHeight && listener != null) {
            state = REFRESHING;
            applyOffset(headHeight);
            if (headerView != null) {
                headerView.startAnim();
            }
            listener.onRefresh(this);
        } else if (state == PULLING_UP && -offset >= bottomHeight && listener != null) {
            state = LOADING;
            applyOffset(-bottomHeight);
            if (bottomView != null) {
                bottomView.startAnim();
            }
            listener.onLoadMore(this);
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            settle();
        }
    }

    /**
     * Back to rest: content in place, header and footer hidden.
     */
    private void settle() {
        state = IDLE;
        applyOffset(0);
        if (headerView != null) {
            headerView.reset();
        }
        if (bottomView != null) {
            bottomView.reset();
        }
    }

    /**
     * The stub moves the content, header and footer to the new offset at once through
     * setTranslationY, so settle() and release() jump into place, while the library animates the
     * header and footer back.
     */
    private void applyOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            headerView.getView().setTranslationY(-headHeight + Math.max(0, value));
        }
        if (bottomView != null) {
            bottomView.getView().setTranslationY(bottomHeight + Math.min(0, value));
        }
    }

    /**
     * The first child that is neither the header nor the footer.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((headerView == null || child != headerView.getView())
                    && (bottomView == null || child != bottomView.getView())) {
                return child;
            }
        }
        return null;
    }
}
