/*
 * Tracks pages reported by the caller within the current session, keeping at most one page open at
 * a time. startPage and stopPage do their checks in tasks posted to TaskExecutor, using the
 * session snapshot from BaseCollector's sessionRef. They write page rows through
 * AnalyticsDatabaseHelper and report changes through getProxy(). Starting a different page first
 * closes the open one, and clearSession and stopAllPagesAsync close it without opening another.
 */
package com.renvozo.library.analytics.data.page;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.c.DeviceSnapshot;
import com.renvozo.library.analytics.c.PageRecord;
import com.renvozo.library.analytics.data.a.a.BaseCollector;
import com.renvozo.library.analytics.data.database.AnalyticsDatabaseHelper;
import com.renvozo.library.analytics.g.TaskExecutor;
import com.renvozo.library.analytics.h.LogUtils;

public class H5PageCollector extends BaseCollector<PageObserver> {
    private static final String TAG;

    static {
        TAG = H5PageCollector.class.getSimpleName();
    }

    /**
     * The one open page, or null; it is set only after its row has been inserted.
     */
    private PageRecord currentPage;

    public H5PageCollector(Analytics analytics) {
        super(analytics);
        this.currentPage = null;
    }

    /**
     * Returns the open page only when its id equals name; a null name, or no open page, gives
     * null.
     */
    private PageRecord findAlivePage(String name) {
        if (name == null || this.currentPage == null || !this.currentPage.pageId.equals(name)) {
            return null;
        }
        return this.currentPage;
    }

    @WorkerThread
    private synchronized void stopAllPages() {
        // The field is cleared first, so the page counts as closed even when there is no session
        // (the row is then left unchanged) or the update fails (observers are then not told).
        PageRecord currentPage = this.currentPage;
        this.currentPage = null;
        if (currentPage != null) {
            DeviceSnapshot deviceSnapshot = (DeviceSnapshot) this.sessionRef.get();
            if (deviceSnapshot != null) {
                currentPage.endTime = System.currentTimeMillis();
                if (AnalyticsDatabaseHelper.getInstance().updatePage(currentPage)) {
                    getProxy().onPageStopped(currentPage.pageId);
                    LogUtils.EventLogger.debug(this.config, TAG, "Stop all pages: " + currentPage);
                    LogUtils.EventLogger.logDetail(this.config, "Stop all pages: " + currentPage);
                    LogUtils.EventLogger.logSummary(this.config, "Stop all pages");
                }
            }
        }
    }

    @UiThread
    public void startPage(final String pageId) {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                DeviceSnapshot deviceSnapshot = (DeviceSnapshot) H5PageCollector.this.sessionRef.get();
                if (TextUtils.isEmpty(pageId)) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to start page, because page id is null or empty.");
                } else if (deviceSnapshot == null) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to start Page[" + pageId + "], because session is null.");
                } else if (System.currentTimeMillis() < deviceSnapshot.startTime) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to start Page[" + pageId + "], because page.start_time < session.start_time.");
                } else {
                    PageRecord findAlivePage = H5PageCollector.this.findAlivePage(pageId);
                    // Starting the page that is already open is refused. For example, with home
                    // open, startPage(home) only warns, while startPage(detail) closes home and
                    // opens detail.
                    if (findAlivePage != null) {
                        LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to start Page[" + pageId + "]," + " because this page is current alive, you must stop it before start a same page.");
                        return;
                    }
                    // The previous page is closed before inserting, so if the insert below fails,
                    // no page is left open.
                    H5PageCollector.this.stopAllPages();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The row starts with end time 0; the real end time is written later by
                    // updatePage in stopPage or stopAllPages.
                    long insertPage = AnalyticsDatabaseHelper.getInstance().insertPage(deviceSnapshot.sessionId, pageId, currentTimeMillis, 0);
                    if (insertPage != -1) {
                        PageRecord pageRecord = new PageRecord();
                        pageRecord.sessionId = deviceSnapshot.sessionId;
                        pageRecord.pageId = pageId;
                        pageRecord.id = insertPage;
                        pageRecord.startTime = currentTimeMillis;
                        pageRecord.endTime = 0;
                        H5PageCollector.this.currentPage = pageRecord;
                        H5PageCollector.this.getProxy().onPageStarted(pageId);
                        LogUtils.EventLogger.debug(H5PageCollector.this.config, H5PageCollector.TAG, "Start a new page: " + pageRecord);
                        LogUtils.EventLogger.logDetail(H5PageCollector.this.config, "Start a new page: " + pageRecord);
                        LogUtils.EventLogger.logSummary(H5PageCollector.this.config, "Start a new page: " + pageId);
                    }
                }
            }
        });
    }

    @UiThread
    public void stopPage(final String pageId) {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                DeviceSnapshot deviceSnapshot = (DeviceSnapshot) H5PageCollector.this.sessionRef.get();
                // Looked up before the checks; a null or non-matching id gives null and reaches
                // the not-alive warning unless an earlier check fails first.
                PageRecord findAlivePage = H5PageCollector.this.findAlivePage(pageId);
                long currentTimeMillis = System.currentTimeMillis();
                if (TextUtils.isEmpty(pageId)) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to stop page, because page id is null.");
                } else if (deviceSnapshot == null) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to stop Page[" + pageId + "] after session stopped.");
                } else if (currentTimeMillis < deviceSnapshot.startTime) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to stop Page[" + pageId + "], because page.end_time < session.start_time.");
                } else if (findAlivePage == null) {
                    LogUtils.EventLogger.warn(H5PageCollector.this.config, H5PageCollector.TAG, "Failed to stop Page[" + pageId + "], because this page is not alive.");
                } else {
                    // The page is released before the update, so a failed update still closes it
                    // here; observers hear only of a successful update, while the logs run either
                    // way.
                    H5PageCollector.this.currentPage = null;
                    findAlivePage.endTime = currentTimeMillis;
                    if (AnalyticsDatabaseHelper.getInstance().updatePage(findAlivePage)) {
                        H5PageCollector.this.getProxy().onPageStopped(findAlivePage.pageId);
                    }
                    LogUtils.EventLogger.debug(H5PageCollector.this.config, H5PageCollector.TAG, "Stop a page: " + findAlivePage);
                    LogUtils.EventLogger.logDetail(H5PageCollector.this.config, "Stop a page: " + findAlivePage);
                    LogUtils.EventLogger.logSummary(H5PageCollector.this.config, "Stop a page: " + pageId);
                }
            }
        });
    }

    @Override
    protected void clearSession() {
        // Delegates to stopAllPages, which writes the end time only while sessionRef still holds a
        // session.
        stopAllPages();
    }

    @UiThread
    public void stopAllPagesAsync() {
        TaskExecutor.getInstance().post(new Runnable() {
            public void run() {
                H5PageCollector.this.stopAllPages();
            }
        });
    }
}
