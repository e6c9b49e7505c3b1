/*
 * A move past the touch slop is taken over only while idle, and only when the shown view (the
 * content, or the placeholder while the content is hidden) cannot scroll further that way. The
 * content then follows half the finger travel, capped at twice trigger, so a 120-pixel drag moves
 * it 60 pixels. Letting go at or past trigger holds REFRESHING or LOADING_MORE, with the content
 * offset by trigger, until finishRefresh or finishLoadMore is called. A shorter pull resets at
 * once. Every offset is set directly, with no animation.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.FooterView;
import com.jwenfeng.library.pulltorefresh.view.HeadView;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshLayout (not served by any Maven
 * registry), a small working replacement: it wraps one content view; pulling the content down
 * when it is at its top calls refresh(), pulling it up at its end calls loadMore() (when load
 * more is allowed); the header and footer rows follow the pull; showView swaps the content for a
 * loading, empty or error placeholder.
 */
public class PullToRefreshLayout extends FrameLayout {

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING_MORE = 4;

    private BaseRefreshListener refreshListener;
    private HeadView headView;
    private FooterView footerView;
    private View contentView;
    private View statusView;
    private boolean canLoadMore = true;
    private int state = IDLE;
    private float downY;
    private float distance;
    private final int touchSlop;
    /** Pull distance in pixels that starts a refresh or load, also the rows' height. */
    private final int trigger;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setHeaderView(HeadView headView) {
        if (this.headView != null) {
            removeView(this.headView.getView());
        }
        this.headView = headView;
        addRow(headView.getView(), Gravity.TOP);
    }

    public void setFooterView(FooterView footerView) {
        if (this.footerView != null) {
            removeView(this.footerView.getView());
        }
        this.footerView = footerView;
        addRow(footerView.getView(), Gravity.BOTTOM);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /** Starts a refresh at once, as if the content had been pulled down and let go. */
    public void autoRefresh() {
        if (state == REFRESHING || state == LOADING_MORE) {
            return;
        }
        if (headView != null) {
            headView.getView().setVisibility(VISIBLE);
            headView.begin();
        }
        startRefresh();
    }

    public void finishRefresh() {
        if (state != REFRESHING) {
            return;
        }
        if (headView != null) {
            headView.finishing(trigger, trigger);
        }
        reset();
    }

    public void finishLoadMore() {
        if (state != LOADING_MORE) {
            return;
        }
        if (footerView != null) {
            footerView.finishing(trigger, trigger);
        }
        reset();
    }

    /** 0 content, 1 loading, 2 empty, 3 error. */
    public void showView(int status) {
        View content = getContent();
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
        if (status == 0) {
            if (content != null) {
                content.setVisibility(VISIBLE);
            }
            return;
        }
        if (content != null) {
            content.setVisibility(GONE);
        }
        if (status == 1) {
            statusView = new ProgressBar(getContext());
        } else {
            TextView text = new TextView(getContext());
            text.setText(status == 2 ? "暂无数据" : "加载失败");
            statusView = text;
        }
        addView(statusView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return state == IDLE && beginPull(ev.getY() - downY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (state == IDLE) {
                    beginPull(dy);
                }
                if (state == PULL_DOWN) {
                    distance = Math.min(Math.max(dy / 2, 0), 2 * trigger);
                    moveContent(distance);
                    if (headView != null) {
                        headView.progress(distance, trigger);
                    }
                } else if (state == PULL_UP) {
                    distance = Math.min(Math.max(-dy / 2, 0), 2 * trigger);
                    moveContent(-distance);
                    if (footerView != null) {
                        footerView.progress(distance, trigger);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private boolean beginPull(float dy) {
        View target = getContent() != null && getContent().getVisibility() == VISIBLE ? getContent() : statusView;
        if (dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
            state = PULL_DOWN;
            if (headView != null) {
                headView.getView().setVisibility(VISIBLE);
                headView.begin();
            }
            return true;
        }
        if (dy < -touchSlop && canLoadMore && (target == null || !target.canScrollVertically(1))) {
            state = PULL_UP;
            if (footerView != null) {
                footerView.getView().setVisibility(VISIBLE);
                footerView.begin();
            }
            return true;
        }
        return false;
    }

    private void release() {
        if (state == PULL_DOWN) {
            if (distance >= trigger) {
                startRefresh();
                return;
            }
            if (headView != null) {
                headView.finishing(distance, trigger);
            }
            reset();
        } else if (state == PULL_UP) {
            if (distance >= trigger) {
                state = LOADING_MORE;
                moveContent(-trigger);
                if (footerView != null) {
                    footerView.loading();
                }
                if (refreshListener != null) {
                    refreshListener.loadMore();
                }
                return;
            }
            if (footerView != null) {
                footerView.finishing(distance, trigger);
            }
            reset();
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveContent(trigger);
        if (headView != null) {
            headView.loading();
        }
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }

    private void reset() {
        state = IDLE;
        distance = 0;
        moveContent(0);
        if (headView != null) {
            headView.normal();
            headView.getView().setVisibility(GONE);
        }
        if (footerView != null) {
            footerView.normal();
            footerView.getView().setVisibility(GONE);
        }
    }

    private void moveContent(float y) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (statusView != null) {
            statusView.setTranslationY(y);
        }
    }

    private void addRow(View row, int gravity) {
        row.setVisibility(GONE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, trigger, gravity));
    }

    /** The wrapped view: the first child from the layout, else the first child added that is no row. */
    private View getContent() {
        if (contentView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != statusView && (headView == null || child != headView.getView())
                        && (footerView == null || child != footerView.getView())) {
                    contentView = child;
                    break;
                }
            }
        }
        return contentView;
    }
}
