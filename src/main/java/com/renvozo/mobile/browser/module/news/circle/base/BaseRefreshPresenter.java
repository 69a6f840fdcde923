/*
 * Drives paged loading for a refreshable list. refresh throttles requests by time and state, takes
 * an atomic loading guard, asks the subclass for a request through requestPage, tells the view,
 * and posts a 30-second timeout message to its handler. Subclasses handle the response and call
 * resetRequest to clear the guard and the timeout. If that does not happen in time, RefreshHandler
 * calls onTimeout, which cancels the request and reports result code 3 to the view. onDestroy
 * detaches the view and cancels pending work, and the remaining callbacks are empty hooks for
 * subclasses.
 */
package com.renvozo.mobile.browser.module.news.circle.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.net.RequestHandle;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRefreshPresenter<T extends MultiItemEntity> {
    /**
     * Minimum gap between requests. refresh rejects a call within 500 ms of lastRequestTime in
     * either direction, since it compares the absolute difference.
     */
    private static final long MIN_REQUEST_INTERVAL = 500;
    /**
     * One hour. State 5 refreshes are refused until this much time has passed since
     * lastRequestTime.
     */
    private static final long LONG_REQUEST_INTERVAL = 3600 * 1000;
    private static final long TIMEOUT_MS = 30 * 1000;
    protected CircleBaseAdapter<T> dataList;
    protected BaseRefreshAdapter<T> adapter;
    protected BaseRefreshView<T> view;
    /**
     * Atomic guard so at most one page request runs between refresh and either resetRequest or
     * onTimeout.
     */
    protected AtomicBoolean loading = new AtomicBoolean(false);
    protected RefreshHandler handler = new RefreshHandler();
    protected int pageType;
    /**
     * Only set through setLastRequestTime. refresh reads it but never updates it, so it stays 0
     * until a subclass records a time.
     */
    private long lastRequestTime;
    private RequestHandle request;
    private Future future;
    private boolean exposure;

    public BaseRefreshPresenter(int pageType) {
        this.pageType = pageType;
    }

    public void bind(CircleBaseAdapter<T> datas, BaseRefreshAdapter<T> adapter) {
        this.dataList = datas;
        this.adapter = adapter;
    }

    public void setView(BaseRefreshView<T> view) {
        this.view = view;
    }

    /**
     * Clears the view first, so later refresh and onTimeout calls return without touching it. It
     * then cancels unfinished work and frees the guard.
     */
    public void onDestroy() {
        view = null;
        if (request != null && !request.isDone()) {
            request.cancel();
        }
        if (future != null && !future.isDone()) {
            future.cancel(false);
        }
        loading.set(false);
        handler.removeCallbacks(null);
    }

    /**
     * Starts the initial load through getRequest only when the bound list is empty. bind must have
     * been called first, because dataList is read directly.
     */
    public void loadIfEmpty() {
        if (dataList.size() == 0) {
            future = getRequest();
        }
    }

    // returning true blocks the refresh
    protected boolean isRefreshAllowed(final int state) {
        return false;
    }

    /**
     * Returns true only when a request was started. Example: with lastRequestTime ten minutes ago,
     * state 5 fails the long-interval check (600000 < 3600000) and returns false, while any other
     * state passes both time checks and starts a request if the guard is free. A call 300 ms after
     * lastRequestTime fails for every state.
     */
    public boolean refresh(final int state) {
        if (view == null) {
            return false;
        }

        long time = System.currentTimeMillis();
        // state 5 is only refreshed once the long interval has passed
        if (!isRefreshAllowed(state) && Math.abs(time - lastRequestTime) >= MIN_REQUEST_INTERVAL
                && !(state == 5 && time - lastRequestTime < LONG_REQUEST_INTERVAL)) {

            // compareAndSet lets only one caller start a request. A second refresh while loading
            // returns false.
            if (loading.compareAndSet(false, true)) {
                request = requestPage(state);
                view.onRefreshState(state);
                // The timeout is scheduled after the request, so a reply that never arrives still
                // ends the loading state.
                scheduleTimeout(state);
                return true;
            }

        }

        return false;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    /**
     * Handles the 30-second timeout message. The compareAndSet means it reports only if
     * resetRequest has not already freed the guard, so a handled response is not followed by a
     * timeout report.
     */
    private void onTimeout(int state) {//处理超时
        cancelTimeout();
        if (view != null && loading.compareAndSet(true, false)) {
            if (request != null) {
                request.cancel();
                request = null;
            }
            view.onDataLoaded(state, 3, null, 0);
        }
        // Frees the guard even when the view is gone, so later refreshes are not blocked.
        loading.set(false);
    }

    private void scheduleTimeout(int state) {
        // Removing earlier timeout messages keeps at most one timeout pending.
        handler.removeMessages(RefreshHandler.MSG_TIMEOUT);
        Message msg = handler.obtainMessage(RefreshHandler.MSG_TIMEOUT, state, 0);
        handler.sendMessageDelayed(msg, TIMEOUT_MS);
    }

    private void cancelTimeout() {
        handler.removeMessages(RefreshHandler.MSG_TIMEOUT);//超时处理
    }

    /**
     * Hook for the initial load used by loadIfEmpty. The returned Future is kept so onDestroy can
     * cancel it.
     */
    protected Future getRequest() {
        return null;
    }

    /**
     * Hook that starts a page request for the given state. The returned handle is kept so it can
     * be cancelled on timeout or destroy.
     */
    protected RequestHandle requestPage(final int state) {
        return null;
    }

    protected void clearFuture() {
        future = null;
    }

    /**
     * Call when a response is handled. It frees the loading guard and drops the timeout, so
     * onTimeout does not report it later.
     */
    protected void resetRequest() {
        request = null;
        loading.set(false);
        cancelTimeout();
    }

    public boolean isExposure() {
        return exposure;
    }


    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.exposure = isVisibleToUser;
        Logger2.log("BasePresenter", "setExposure=" + isVisibleToUser + ", pageType=" + pageType);
    }


    protected void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }


    public void onBindItem(BaseRefreshRecyclerViewHolder holder, T item) {

    }

    public void onItemClick(BaseRefreshAdapter adapter, View view, int position) {

    }

    public void onItemChildClick(BaseRefreshAdapter adapter, View view, int position) {

    }

    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    public void onPageShown() {
    }

    public void onPageStarted() {
        Logger2.log("BasePresenter", "onPageStarted, page=" + pageType);
    }

    public void onFeedViewed(long duration) {
        Logger2.log("BasePresenter", "onPageFinished, page=" + pageType + ",duration=" + duration);
    }

    /**
     * The no-argument Handler constructor binds to the creating thread's looper. Timeout messages
     * carry the refresh state in arg1.
     */
    protected class RefreshHandler extends Handler {
        static final int MSG_TIMEOUT = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_TIMEOUT:
                    int state = msg.arg1;
                    onTimeout(state);
                    break;
                default:
                    break;
            }
        }
    }


}
