/*
 * Callback interface for the page start and stop events sent by PageObservable.
 */
package com.renvozo.library.analytics.data.collector.page;

import android.support.annotation.WorkerThread;

public interface PageObserver {

    @WorkerThread
    void onPageStart(String pageTag);

    @WorkerThread
    void onPageStop(String pageTag);
}
