/*
 * Callback for a logged event, carrying its id, its parameters and whether it was stored.
 */
package com.renvozo.library.analytics.data.a.b;

import android.support.annotation.WorkerThread;

import java.util.Map;

public interface EventObserver {
    @WorkerThread
    void onEvent(EventObservable observable, String eventId, Map<String, String> params, boolean saved);
}
