/*
 * Worker-thread callbacks for a page id starting or stopping.
 */
package com.renvozo.library.analytics.data.page;

import android.support.annotation.WorkerThread;

public interface PageObserver {
    @WorkerThread
    void onPageStarted(String pageId);

    @WorkerThread
    void onPageStopped(String pageId);
}
