/*
 * A RecyclerView that drives a CircleNewsHeaderView for pull-to-refresh from its own touch stream.
 * dispatchTouchEvent tracks a drag only while the first completely visible item is position 0 or 1
 * and the header is not refreshing or showing a result. A downward pull, divided by a resistance
 * factor, puts the header into pulling or release-to-refresh. Releasing past the threshold calls
 * onRefreshTriggered and shows refreshing. onInterceptTouchEvent keeps events from children during
 * a pull. finishRefresh and triggerRefresh let subclasses show results or start a refresh;
 * triggerRefresh arms a 15-second timeout that marks the refresh failed.
 */
package com.renvozo.mobile.browser.module.news.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.mobile.browser.module.news.circle.view.CircleNewsHeaderView;
import com.renvozo.mobile.browser.module.news.refresh.RefreshState;

/**
 * Description: 带有下拉刷新头部View的RecyclerView。
 */
public class MtRecyclerView extends RecyclerView {
    /**
     * The raw pull is divided by this before it is compared and shown. A 300 px pull becomes about
     * 111, past the threshold of 100, while 270 px gives exactly 100, which is not past it.
     */
    private static final float PULL_RESISTANCE = 2.7f;
    private static final int PULL_THRESHOLD = 100;
    /**
     * 下拉刷新过程中置为false
     */
    protected boolean allowChildScroll = true;
    /**
     * Created once and reused, so removeCallbacks can cancel an earlier timeout.
     */
    protected Runnable pullTimeoutRunnable;
    protected CircleNewsHeaderView headerView;
    private float downX;
    private float downY;
    private float startY;
    private float pullDistance;
    private boolean canPullToRefresh = true;
    private CanScrollCallback canScrollCallback;

    public MtRecyclerView(Context context) {
        super(context);
    }

    public MtRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeaderView(CircleNewsHeaderView headerView) {
        this.headerView = headerView;
    }

    public CircleNewsHeaderView getHeaderView() {
        return this.headerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (headerView == null) {
            return super.onInterceptTouchEvent(e);
        }

        // In either pull state the whole event is claimed, so children see no moves or clicks
        // during a pull.
        boolean intercepted = headerView.getCurrentState() == RefreshState.STATE_PULLING_DOWN
                || headerView.getCurrentState() == RefreshState.STATE_RELEASE_TO_REFRESH;
        return intercepted || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (headerView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Assumes a LinearLayoutManager is set; any other manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        RefreshState currentState = headerView.getCurrentState();
        // A header that is not idle keeps the gesture in the pull path even if pull-to-refresh is
        // no longer enabled.
        if (isPullToRefreshEnabled() || currentState != RefreshState.STATE_IDLE) {
            // Tracking needs the first completely visible item at 0 or 1 and a header that is not
            // refreshing, succeeded or failed. Otherwise the stored pull values are reset on a
            // down and the event goes straight to RecyclerView.
            if ((firstVisibleItem == 1 || firstVisibleItem == 0)
                    && currentState != RefreshState.STATE_REFRESHING
                    && currentState != RefreshState.STATE_SUCCESS
                    && currentState != RefreshState.STATE_FAILED) {
            } else {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = 0;
                    downY = 0;
                    startY = 0;
                    pullDistance = 0;
                }
                allowChildScroll = true;
                return super.dispatchTouchEvent(ev);
            }
        } else {
            allowChildScroll = true;
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh down resets the header to idle and records the pull origin.
                headerView.setState(RefreshState.STATE_IDLE, -1);
                downX = ev.getRawX();
                startY = downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero startY means no origin was recorded, for example when the down arrived
                // while the list was not at the top. This move's position becomes the origin.
                if (startY == 0) {
                    downX = ev.getRawX();
                    startY = downY = ev.getRawY();
                }

                // Positive while the finger is below the origin. Moving above it resets the header
                // to idle and gives scrolling back to the list.
                pullDistance = (ev.getRawY() - startY);
                if (pullDistance >= 0) {
                    if ((pullDistance / PULL_RESISTANCE) > PULL_THRESHOLD) {
                        headerView.setState(RefreshState.STATE_RELEASE_TO_REFRESH, -1);
                    } else {
                        headerView.setState(RefreshState.STATE_PULLING_DOWN, -1);
                    }
                    allowChildScroll = false;
                } else {
                    headerView.setState(RefreshState.STATE_IDLE, -1);
                    allowChildScroll = true;
                }

                // The header gets the damped distance truncated to int: a 135 px pull shows as 50,
                // and an upward move passes a negative value.
                headerView.setPullDistance((int) (pullDistance / PULL_RESISTANCE));

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is treated like up, so a cancelled pull past the threshold also
                // refreshes. onRefreshTriggered runs before the header switches to refreshing.
                if (pullDistance / PULL_RESISTANCE > PULL_THRESHOLD) {
                    onRefreshTriggered();
                    headerView.setState(RefreshState.STATE_REFRESHING, -1);
                } else {
                    headerView.setState(RefreshState.STATE_IDLE, -1);
                }

                float offsetX = ev.getRawX() - downX;
                float offsetY = ev.getRawY() - downY;
                float touchSlop = PULL_THRESHOLD;
                // Clearing the origin and distance makes the next gesture start from zero.
                downX = 0;
                downY = 0;
                startY = 0;
                pullDistance = 0;

                if (!allowChildScroll && (offsetX * offsetX + offsetY * offsetY <= touchSlop)) {
                    allowChildScroll = true;
                } else {
                    allowChildScroll = true;
                }
                break;
            default:
                break;
        }

        // Every path still passes the event to RecyclerView, so list scrolling and clicks keep
        // working alongside pull tracking.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * recordCount reaches the header only on success; failure passes -1, like every other state
     * change here. Returns false when no header is set, meaning nothing was shown.
     */
    protected boolean finishRefresh(boolean success, int recordCount) {
        if (headerView != null) {
            if (success) {
                headerView.setState(RefreshState.STATE_SUCCESS, recordCount);
            } else {
                headerView.setState(RefreshState.STATE_FAILED, -1);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows refreshing only with a header set and pull-to-refresh enabled, and arms the timeout.
     * onRefreshTriggered is not called from here.
     */
    protected void triggerRefresh() {
        if (headerView != null && isPullToRefreshEnabled()) {
            headerView.setState(RefreshState.STATE_REFRESHING, -1);
            scheduleRefreshTimeout();
        }
    }

    /**
     * Subclass hook; runs when a pull is released past the threshold. Empty here.
     */
    protected void onRefreshTriggered() {
    }

    private void scheduleRefreshTimeout() {
        if (pullTimeoutRunnable == null) {
            pullTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Acts only if the header is still refreshing after 15 seconds; a
                    // finishRefresh in the meantime has moved it to success or failed, so nothing
                    // changes.
                    if (headerView.getCurrentState() == RefreshState.STATE_REFRESHING) {
                        allowChildScroll = true;
                        headerView.setState(RefreshState.STATE_FAILED, -1);
                    }
                }
            };
        }
        // Removing first means a repeated trigger restarts the 15-second window rather than
        // queuing a second timer.
        removeCallbacks(pullTimeoutRunnable);
        postDelayed(pullTimeoutRunnable, 15 * 1000);
    }

    private boolean isPullToRefreshEnabled() {
        // Needs all three: the flag, true by default; a registered callback; and that callback
        // returning true. With no callback set, a pull never starts.
        return canPullToRefresh && canScrollCallback != null && canScrollCallback.canScroll();
    }

    public void setCanPullToRefresh(boolean canPullToRefresh) {
        this.canPullToRefresh = canPullToRefresh;
    }

    public boolean isHeaderActive() {
        // True during any pull, refresh or result state; a header must have been set first.
        return headerView.getCurrentState() != RefreshState.STATE_IDLE;
    }

    public void setCanScrollCallback(CanScrollCallback canScrollCallback) {
        this.canScrollCallback = canScrollCallback;
    }

    public interface CanScrollCallback {
        boolean canScroll();
    }
}
