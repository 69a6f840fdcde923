/*
 * Tracks which pages are open in the current session and writes each page's start and end time to
 * the analytics database. The session comes in through onStart; when this collector observes
 * SessionCollector, it gets that collector's own session object, whose endTime is set before any
 * stop callback arrives. startPage and stopPage post their work to TaskExecutor, check it against
 * the session under this object's lock, and notify page observers when the write succeeds. When
 * the session stops, pauses, resets or is destroyed, all open pages get the session's end time in
 * one batch write and the session reference is cleared, so later page calls are refused until a
 * new session starts.
 */
package com.renvozo.library.analytics.data.collector.page;

import android.content.Intent;
import android.support.annotation.MainThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.lifecycle.LifecycleListener;
import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.PageRecord;
import com.renvozo.library.analytics.data.collector.session.SessionObserver;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: Collect page start/stop records.
 */
public class PageCollector extends PageObservable implements LifecycleListener, SessionObserver {

    /**
     * Used only as the context argument of the log calls.
     */
    private Analytics analytics;

    //The recent available session info, page start/stop is depend on it, page's start/stop
    // time must not be before it's session's start_time.
    private volatile AtomicReference<DeviceSnapshot> sessionRef = new AtomicReference<>(null);

    //You can start multiple pages at the same time, but you can't start the same page at the same time.
    private List<PageRecord> pages = new ArrayList<>();

    public PageCollector(Analytics analytics) {
        this.analytics = analytics;
    }

    @WorkerThread
    @Override
    public void onStart(DeviceSnapshot session) {
        // Only replaces the reference; records already in pages keep the sessionId they were
        // created with.
        sessionRef.set(session);
    }

    /**
     * Start a page, P.S. you must have started a session before you start a page.
     *
     * @param pageId cannot be a null or empty string.
     */
    @WorkerThread
    public synchronized void startPage(final String pageId) {
        // The synchronized modifier only covers posting the task. The checks and the insert run
        // later on TaskExecutor's thread, under the same lock taken inside the task.
        TaskExecutor.getInstance().post(new Runnable() {

            @Override
            public void run() {
                synchronized (PageCollector.this) {
                // The checks run in order and the first failing one logs a warning and drops the
                // request; nothing is written or notified.
                DeviceSnapshot session = sessionRef.get();
                if (TextUtils.isEmpty(pageId)) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to start page, because page id is null or empty.");
                } else if (session == null) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to start Page[" + pageId + "], because session is null.");
                } else if (System.currentTimeMillis() < session.startTime) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to start Page[" + pageId + "], because page.start_time < session.start_time.");
                } else if (findPage(pageId) != null) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to start Page[" + pageId + "], because this page is current alive, you must stop " +
                                    "it before start a same page.");
                } else {
                    long startTimeMs = System.currentTimeMillis();
                    // insertPage returns the new row id, or -1 on failure; the end time 0 marks
                    // the page as still open until stopPage or flushPages fills it in.
                    long pageId2x = AnalyticsDatabaseHelper.getInstance().insertPage(session.sessionId, pageId,
                            startTimeMs, 0);
                    // On -1 nothing is kept and no observer is told, so a later stopPage for this
                    // id is refused as not alive.
                    if (pageId2x != -1) {
                        PageRecord page = new PageRecord();
                        page.sessionId = session.sessionId;
                        page.pageId = pageId;
                        page.id = pageId2x;
                        page.startTime = startTimeMs;
                        page.endTime = 0;
                        pages.add(page);

                        // notifyPageStart does nothing unless setChanged was called first; the
                        // observers run while this collector's lock is still held, because the
                        // call is inside the synchronized block.
                        setChanged();
                        notifyPageStart(pageId);

                        LogUtils.Log2.debug(analytics, "PageCollector", "Start a new page: " + page);
                        LogUtils.Log2.trace(analytics, "Start a new page: " +page);
                        LogUtils.Log2.print(analytics, "Start a new page: " + pageId);
                    }
                }
                }
            }
        });
    }

    /**
     * Stop a page, P.S. You must have started a page before you stop it.
     *
     * @param pageId cannot be a null or empty string.
     */
    @WorkerThread
    public synchronized void stopPage(final String pageId) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (PageCollector.this) {
                DeviceSnapshot session = sessionRef.get();
                // The lookup and the end time are taken before validation; findPage returns null
                // for a null id, so this is reached without error even for invalid input.
                PageRecord page = findPage(pageId);
                long endTimeMs = System.currentTimeMillis();
                if (TextUtils.isEmpty(pageId)) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to stop page, because page id is null.");
                } else if (session == null) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to stop Page[" + pageId + "] after session stopped.");
                } else if (endTimeMs < session.startTime) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to stop Page[" + pageId + "], because page.end_time < session.start_time.");
                } else if (page == null) {
                    LogUtils.Log2.warn(analytics, "PageCollector",
                            "Failed to stop Page[" + pageId + "], because this page is not alive.");
                } else {
                    // The page leaves the open list before the write, so if updatePage returns
                    // false it is still closed in memory but no stop notification is sent.
                    pages.remove(page);
                    page.endTime = endTimeMs;
                    if (AnalyticsDatabaseHelper.getInstance().updatePage(page)) {
                        setChanged();
                        notifyPageStop(pageId);
                    }
                    LogUtils.Log2.debug(analytics, "PageCollector", "Stop a page: " + page);
                    LogUtils.Log2.trace(analytics, "Stop a page: " +page);
                    LogUtils.Log2.print(analytics,  "Stop a page: " + pageId);
                }
                }
            }
        });


    }


    /**
     * Stamps every open record with the session's end time and writes them in a single updatePages
     * call; called only from stopAllPages, which already holds this lock.
     */
    private synchronized boolean flushPages(DeviceSnapshot session) {
        AnalyticsDatabaseHelper analyticsDB = AnalyticsDatabaseHelper.getInstance();
        for (PageRecord record : pages) {
            record.endTime = session.endTime;
        }
        return analyticsDB.updatePages(pages);
    }

    /**
     * @return the alive page matched specific page id, or null if not started.
     */
    private PageRecord findPage(String pageId) {
        // Linear scan by equals; at most one record can match because startPage refuses a
        // duplicate id.
        if (pageId != null) {
            for (PageRecord page : pages) {
                if (page.pageId.equals(pageId)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Runs on the caller's thread, not on TaskExecutor, so the lock keeps it from interleaving
     * with posted start and stop tasks. With no session nothing is written; the list is cleared
     * only when the batch write reports success, otherwise the records stay open in memory.
     */
    private synchronized void stopAllPages() {
        DeviceSnapshot session = sessionRef.get();
        if (session != null) {
            if(flushPages(session)) {
                LogUtils.Log2.debug(analytics, "PageCollector", "Stop all pages: " + pages);
                LogUtils.Log2.trace(analytics, "Stop all pages: " + pages);
                LogUtils.Log2.print(analytics, "Stop all pages");
                pages.clear();
            }
        }
    }

    /**
     * The app lifecycle callbacks do nothing here; open pages follow only the session callbacks
     * below.
     */
    @WorkerThread
    @Override
    public void onAppStart() {

    }

    @WorkerThread
    @Override
    public void onAppStart(Intent intent) {

    }

    @WorkerThread
    @Override
    public void onAppBackground() {

    }

    @WorkerThread
    @Override
    public void onAppIdle() {

    }

    @MainThread
    @Override
    public void onAppReset() {

    }

    @MainThread
    @Override
    public void onAppPause() {

    }

    @MainThread
    @Override
    public void onAppDestroy() {

    }

    @WorkerThread
    @Override
    public void onStop() {
        // Pages are flushed before the reference is cleared because stopAllPages reads the
        // session; clearing it first would skip the flush entirely.
        stopAllPages();
        sessionRef.set(null);
    }

    @MainThread
    @Override
    public void onPause() {
        stopAllPages();
        sessionRef.set(null);
    }

    @MainThread
    @Override
    public void onDestroy() {
        stopAllPages();
        sessionRef.set(null);
    }

    @MainThread
    @Override
    public void onReset() {
        stopAllPages();
        sessionRef.set(null);
    }

}
