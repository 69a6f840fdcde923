/*
 * RecyclerView that turns a downward drag at the top of the list into pull-to-refresh for the
 * header view it creates and exposes through getHeaderView. dispatchTouchEvent converts the drag
 * into header height and state. Releasing past the threshold calls the onRefresh hook and enters
 * refreshing, and subclasses end the refresh with finishRefresh. triggerRefresh starts a refresh
 * without a gesture and arms a 3-second failure timeout.
 */
package com.renvozo.mobile.browser.infoflow.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvozo.mobile.browser.lib.base.bridge.AppSettings;

public class MeituRecyclerView extends RecyclerView {
    /**
     * The header height is the finger distance divided by this. With a threshold of 100, a drag of
     * over 270 pixels reaches release-to-refresh, and a 300-pixel drag gives a height of 111.
     */
    private static final float DRAG_RESISTANCE = 2.7f;

    private MeituHeaderView headerView;

    private float startX;
    /**
     * 0 means that no gesture origin is recorded, which the MOVE handler checks.
     */
    private float pullOriginY;
    private float startY;
    private float pullDistance;

    private Runnable resetRunnable;

    protected boolean allowTouch = true;
    private int refreshThreshold = 100;
    private int resetDelay = 300;

    private boolean canPullToRefresh = true;

    public MeituRecyclerView(Context context) {
        super(context);
        headerView = new MeituHeaderView(context);
    }

    public MeituRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        headerView = new MeituHeaderView(context);
    }

    public MeituHeaderView getHeaderView() {
        return headerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps the gesture away from item views while the header is being pulled.
        if (headerView.getCurrentState() == PullRefreshState.STATE_PULLING_DOWN
                || headerView.getCurrentState() == PullRefreshState.STATE_RELEASE_TO_REFRESH) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A LinearLayoutManager, or a subclass of it, must be set before touches arrive; any other
        // manager fails this cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        PullRefreshState headerState = headerView.getCurrentState();

        // Pull handling runs only when item 0 or 1 is fully visible and no refresh or result is
        // showing. It also needs canStartPull() or an already active header.
        if ((canStartPull()
                || headerState != PullRefreshState.STATE_IDLE)
                && (firstItem == 1 || firstItem == 0)
                && headerState != PullRefreshState.STATE_REFRESHING
                && headerState != PullRefreshState.STATE_SUCCESS
                && headerState != PullRefreshState.STATE_FAILED) {

            // getAction is not masked, so secondary-pointer actions match no case and are passed
            // on unchanged.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    headerView.setState(PullRefreshState.STATE_IDLE, -1);
                    startX = ev.getRawX();
                    pullOriginY = ev.getRawY();
                    startY = pullOriginY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // When DOWN happened outside this branch, for example before the list reached
                    // the top, the first MOVE here becomes the origin.
                    if (pullOriginY == 0) {
                        startX = ev.getRawX();
                        pullOriginY = ev.getRawY();
                        startY = pullOriginY;
                    }

                    pullDistance = ev.getRawY() - pullOriginY;
                    if (pullDistance >= 0) {
                        if (pullDistance / DRAG_RESISTANCE > refreshThreshold) {
                            headerView.setState(PullRefreshState.STATE_RELEASE_TO_REFRESH, -1);
                        } else {
                            headerView.setState(PullRefreshState.STATE_PULLING_DOWN, -1);
                        }
                        allowTouch = false;
                    } else {
                        // An upward drag gives a negative height, which setHeaderHeight clamps to
                        // 0.
                        headerView.setState(PullRefreshState.STATE_IDLE, -1);
                        allowTouch = true;
                    }

                    headerView.setHeaderHeight((int) (pullDistance / DRAG_RESISTANCE));
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Uses the distance from the last MOVE, not the release position. onRefresh
                    // runs before the state becomes refreshing, so a finishRefresh call made
                    // synchronously inside it returns false.
                    if (pullDistance / DRAG_RESISTANCE > refreshThreshold) {
                        onRefresh();
                        headerView.setState(PullRefreshState.STATE_REFRESHING, -1);
                    } else {
                        headerView.setState(PullRefreshState.STATE_IDLE, -1);
                    }

                    float deltaX = ev.getRawX() - startX;
                    float deltaY = ev.getRawY() - startY;
                    startX = 0;
                    pullOriginY = 0;
                    startY = 0;
                    pullDistance = 0;
                    if (!allowTouch && deltaX * deltaX + deltaY * deltaY > 100) {
                        allowTouch = true;
                    } else {
                        allowTouch = true;
                    }
                    break;
            }

            // Both paths still dispatch to RecyclerView, so normal scrolling continues.
            return super.dispatchTouchEvent(ev);
        } else {
            allowTouch = true;
        }

        return super.dispatchTouchEvent(ev);
    }

    protected boolean finishRefresh(boolean success, int num) {
        // Returns false and changes nothing unless the header is refreshing, for example after the
        // timeout has already marked it failed. On success the header shows num and then fades out
        // on its own.
        boolean finished = true;
        if (headerView.getCurrentState() != PullRefreshState.STATE_REFRESHING) {
            finished = false;
        } else {
            if (success) {
                headerView.setState(PullRefreshState.STATE_SUCCESS, num);
            } else {
                headerView.setState(PullRefreshState.STATE_FAILED, -1);
            }
        }
        return finished;
    }

    protected void triggerRefresh() {
        headerView.setState(PullRefreshState.STATE_REFRESHING, -1);
        refreshIfStale();
    }

    /**
     * Empty hook for subclasses. Only a release in dispatchTouchEvent calls it; triggerRefresh
     * does not.
     */
    protected void onRefresh() {
    }

    // marks the refresh as failed if it is still running after 3 seconds
    private void refreshIfStale() {
        if (resetRunnable == null) {
            resetRunnable = new Runnable() {
                @Override
                public void run() {
                    if (headerView.getCurrentState() == PullRefreshState.STATE_REFRESHING) {
                        allowTouch = true;
                        headerView.setState(PullRefreshState.STATE_FAILED, -1);
                    }
                }
            };
        }

        // Removing first keeps a single pending timeout, so a second triggerRefresh restarts the 3
        // seconds. A pull release never arms it.
        removeCallbacks(resetRunnable);
        postDelayed(resetRunnable, 3000);
    }

    private boolean canStartPull() {
        // Both the local flag and AppSettings.getInstance().isClosed() must be true for a pull to
        // begin from idle.
        return canPullToRefresh && AppSettings.getInstance().isClosed();
    }

    public void setCanPullToRefresh(boolean yes) {
        canPullToRefresh = yes;
    }

    public boolean isHeaderActive() {
        // Also true for success and failure while they fade, not only during a pull or a refresh.
        return headerView.getCurrentState() != PullRefreshState.STATE_IDLE;
    }
}
