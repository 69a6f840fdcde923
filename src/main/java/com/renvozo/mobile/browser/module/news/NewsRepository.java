/*
 * Drives loading for one news channel and reports to an attached LoaderView. loadCache reads a
 * stored copy while the store is empty, and refresh starts a network request through the
 * data-layer repository of the same simple name. A refreshing flag allows one request at a time,
 * and each request arms a 30-second timeout on a Handler. The response callback cancels that
 * timeout; if the timeout fires first, it cancels the request and reports result 3. Callbacks
 * reach the view only while it is attached, so detachView clears the view, cancels pending work
 * and resets the flag.
 */
package com.renvozo.mobile.browser.module.news;

import android.os.Handler;
import android.os.Message;

import com.renvozo.mobile.browser.lib.common.db.callback.ResultCallback;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.RequestHandle;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailBean;
import com.renvozo.mobile.browser.module.news.bean.NewsDetailCacheBean;
import com.renvozo.mobile.browser.module.news.bean.NewsItem;
import com.renvozo.mobile.browser.module.news.cpevents.NewsCpEventReporter;
import com.renvozo.mobile.browser.module.news.data.NewsEventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 新闻频道列表的加载与刷新
 *
 */

public class NewsRepository implements NewsLoader.Presenter {

    private static final String TAG = NewsRepository.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between any two refreshes.
     */
    private static final long MIN_REFRESH_INTERVAL = 500;
    /**
     * Thirty minutes in milliseconds; it applies only to refresh type 5.
     */
    private static final long LONG_REFRESH_INTERVAL = 30 * 60 * 1000L;
    /**
     * Thirty seconds in milliseconds before an unanswered request is reported as timed out.
     */
    private static final long TIMEOUT_DELAY = 30 * 1000L;

    private NewsLoader.LoaderView view;
    private String channelId;
    private String channelName;
    private RequestHandle request;
    private NewsDataStore newsList;
    /**
     * Starts at 0, so the first refresh passes both interval checks. It is set to the current time
     * on a successful load, or to the cache time when the cache is shown.
     */
    private long lastRefreshTime;
    /**
     * compareAndSet on this flag keeps at most one request in flight, even if refresh is called
     * again before a callback.
     */
    private AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Handler() binds to the Looper of the thread that builds this object, so the repository must
     * be constructed on a thread that has one.
     */
    private RefreshHandler handler;
    private Future cacheTask;

    public NewsRepository(String channelId, String channelName, NewsDataStore newsList) {
        Logger2.e(TAG, "NewsPresenter, channelId=" + channelId + ",channelName=" + channelName);
        this.channelId = channelId;
        this.channelName = channelName;
        this.newsList = newsList;
        this.handler = new RefreshHandler();
    }

    @Override
    public void attachView(NewsLoader.LoaderView view) {
        this.view = view;
    }

    /**
     * Clearing view first means callbacks that still arrive do nothing visible. They still reset
     * request, cacheTask and the flag.
     */
    @Override
    public void detachView() {
        this.view = null;
        if (request != null && !request.isDone()) {
            request.cancel();
        }
        if (cacheTask != null && !cacheTask.isDone()) {
            // 不取消正常执行
            cacheTask.cancel(false);
        }
        refreshing.set(false);
        handler.removeCallbacks(null);
    }

    @Override
    public void loadCache() {
        // The check runs only when the store is empty. CacheCallback checks again, because a
        // network result may fill the store before the query returns.
        if (newsList.getCount() == 0) {
            cacheTask = com.renvozo.mobile.browser.module.news.data.NewsRepository.getInstance()
                    .queryDetailCache(getCacheKey(), new CacheCallback());
        }
    }

    /**
     * Rejects a call made within 500 ms of the last refresh, in either direction of the clock. For
     * example, with the last refresh 10 minutes ago, type 5 is rejected (600000 < 1800000 ms)
     * while type 1 starts a request.
     */
    @Override
    public boolean refresh(int refreshType) {
        boolean submitted = false;
        Logger2.e(TAG, "refreshNet, refreshType=" + refreshType);
        long now = System.currentTimeMillis();
        // 类型 5 的刷新至少间隔 LONG_REFRESH_INTERVAL
        if (view != null && Math.abs(now - lastRefreshTime) >= MIN_REFRESH_INTERVAL &&
                !(refreshType == 5 && now - lastRefreshTime < LONG_REFRESH_INTERVAL)) {
            // If a request is already running, it returns false without touching the view.
            if (refreshing.compareAndSet(false, true)) {
                request = com.renvozo.mobile.browser.module.news.data.NewsRepository.getInstance()
                        .loadChannelDetails(getCacheKey(), channelId, refreshType, new DetailCallback(refreshType));
                // The view hears the state change only after the request has been handed off. The
                // timeout is then armed for the same type.
                view.onLoadStateChanged(refreshType);
                scheduleTimeout(refreshType);
                reportRefresh(refreshType, channelName);
                submitted = true;
            }
        }
        return submitted;
    }

    /**
     * Shared by the cache read and the network load; for example, channel "12" named "Tech" gives
     * "12_Tech".
     */
    private String getCacheKey() {
        return channelId + "_" + channelName;
    }

    @Override
    public long getLastUpdateTime() {
        return lastRefreshTime;
    }

    /**
     * Reports result 3 only if the view is attached and this call is the one that clears the flag.
     * The flag ends up false in every case.
     */
    private void onRefreshTimeout(int refreshType) {
        cancelTimeout();
        if (view != null && refreshing.compareAndSet(true, false)) {
            if (request != null) {
                request.cancel();
                request = null;
            }
            view.onNewsLoaded(refreshType, 3, null);
        }
        refreshing.set(false);
    }

    /**
     * Removing any earlier timeout message leaves one pending timeout. The refresh type travels in
     * arg1.
     */
    private void scheduleTimeout(int refreshType) {
        handler.removeMessages(RefreshHandler.WHAT_TIMEOUT);
        Message msg = handler.obtainMessage(RefreshHandler.WHAT_TIMEOUT, refreshType, 0);
        handler.sendMessageDelayed(msg, TIMEOUT_DELAY);
    }

    private void cancelTimeout() {
        handler.removeMessages(RefreshHandler.WHAT_TIMEOUT);
    }

    /**
     * Inner class, so it can call onRefreshTimeout on its repository; other message codes are
     * ignored.
     */
    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_TIMEOUT:
                    int refreshType = msg.arg1;
                    onRefreshTimeout(refreshType);
                    break;
            }
        }

        static final int WHAT_TIMEOUT = 0;

    }


    private class DetailCallback implements ResponseCallback<List<NewsDetailBean>> {

        private int refreshType;

        DetailCallback(int refreshType) {
            this.refreshType = refreshType;
        }

        /**
         * Reports 1 with the built list when the builder returns a list, and 2 when the response,
         * its value or the built list is null. lastRefreshTime moves only on success. The request
         * and flag are cleared even when no view is attached.
         */
        @Override
        public void onFinished(NetResponse<List<NewsDetailBean>> response) {
            if (view != null) {
                cancelTimeout();
                List<NewsItem> list = null;
                if (response != null && response.getValue() != null) {
                    list = new NewsItemListBuilder(channelId, channelName).addDetails(response.getValue()).build();
                    if (list != null) {
                        lastRefreshTime = System.currentTimeMillis();
                        view.onNewsLoaded(refreshType, 1, list);
                    } else {
                        view.onNewsLoaded(refreshType, 2, null);
                    }
                } else {
                    view.onNewsLoaded(refreshType, 2, null);
                }
            }
            request = null;
            refreshing.set(false);
        }

    }

    private class CacheCallback extends ResultCallback<NewsDetailCacheBean> {

        @Override
        public void onResult(NewsDetailCacheBean cache) {
            if (view != null) {
                if (newsList.getCount() == 0 && cache != null && cache.getContent() != null) {
                    List<NewsItem> list = new NewsItemListBuilder(channelId, channelName).addCache(cache).build();
                    lastRefreshTime = cache.getCacheTime();
                    view.onNewsAppended(list);
                    NewsCpEventReporter.getInstance().report(new ArrayList<>(cache.getContent()), 5);
                }
            }
            cacheTask = null;
        }

    }


    private void reportRefresh(final int type, final String channelName) {
        NewsEventTracker.getInstance().reportRefresh(type, channelName);
    }

}
