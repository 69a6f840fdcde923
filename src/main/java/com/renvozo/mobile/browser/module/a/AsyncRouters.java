/*
 * Supplies AsyncHandler instances that run the rest of a route chain on a background thread. Each
 * call makes a new handler, but all of them share one static single-thread executor, so posted
 * steps run one at a time in submission order.
 */
package com.renvozo.mobile.browser.module.a;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncRouters {
    public static Router.AsyncHandler getInstance() {
        return new AsyncInterceptor();
    }

    private static class AsyncInterceptor extends Router.AsyncHandler {
        private static final ExecutorService executor = Executors.newSingleThreadExecutor();

        @Override
        protected boolean post(@NonNull Runnable runnable) {
            // Returns true at once; whatever the chain returns later on the executor thread is
            // discarded.
            executor.submit(runnable);
            return true;
        }
    }
}
