/*
 * Defines the scheduling operations that HandlerDispatcher and TaskExecutor implement: plain,
 * delayed and front-of-queue posting, and removal of a queued runnable.
 */
package com.renvozo.library.analytics.g;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

public interface TaskExecutor2 {
    void post(@NonNull Runnable runnable);

    void postDelayed(@NonNull Runnable runnable, @IntRange(from = 0) long delayMillis);

    void postAtFrontOfQueue(@NonNull Runnable runnable);

    void removeCallbacks(@NonNull Runnable runnable);
}
