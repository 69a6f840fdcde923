/*
 * Entry point and handler types for routing a URL as an Intent. Handlers are linked through next:
 * each one either handles the request itself or proceeds to the next. At the end of the chain,
 * fallback hands the request to the previous handler that route assigned. SyncHandler locks
 * proceed and fallback in place, and AsyncHandler moves proceeding onto whatever runs its posted
 * Runnable.
 */
package com.renvozo.mobile.browser.module.a;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Router {
    public static RouteBuilder create(String url) {
        return IntentRouter.of(url);
    }

    public interface RouteBuilder {
        RouteBuilder withContext(@NonNull Context context);

        RouteBuilder withHandler(@NonNull ChainHandler handler);

        RouteBuilder withAsyncHandler(@NonNull AsyncHandler handler);

        boolean route(@NonNull ChainHandler handler);
    }

    public abstract static class ChainHandler {
        private ChainHandler next = null;
        private ChainHandler previous = null;

        /**
         * Package-private, so outside code can only subclass through SyncHandler or AsyncHandler.
         */
        ChainHandler() { }

        public abstract boolean handle(@NonNull Context context, String url, @NonNull Intent intent);

        protected boolean proceed(@NonNull Context context, String url, @NonNull Intent intent) {
            return next != null ? next.handle(context, url, intent) : fallback(context, url, intent);
        }

        /**
         * Links once and returns the handler just added, so the caller can keep appending at the
         * new tail.
         */
        final ChainHandler setNext(@Nullable ChainHandler nextHandler) {
            if (nextHandler == this) {
                throw new IllegalArgumentException("the `Emitter next` can't be myself. `next == this` is error.");
            }
            if (next != null) {
                throw new IllegalArgumentException("the target != NULL. the target must be null.");
            }
            next = nextHandler;
            return nextHandler;
        }

        /**
         * With no previous, the call moves down the chain until a handler with a previous is
         * found; false if none has one. In IntentRouter only the tail has one, so a fallback from
         * any handler reaches route's handler.
         */
        protected boolean fallback(@NonNull Context context, String url, @NonNull Intent intent) {
            return previous != null ? previous.handle(context, url, intent) :
                    (next != null && next.fallback(context, url, intent));
        }

        final void setPrevious(ChainHandler previousHandler) {
            this.previous = previousHandler;
        }
    }

    /**
     * Final overrides, so subclasses only supply handle.
     */
    public abstract static class SyncHandler extends ChainHandler {
        @Override
        protected final boolean proceed(@NonNull Context context, String url, @NonNull Intent intent) {
            return super.proceed(context, url, intent);
        }

        @Override
        protected final boolean fallback(@NonNull Context context, String url, @NonNull Intent intent) {
            return super.fallback(context, url, intent);
        }
    }

    public abstract static class AsyncHandler extends ChainHandler {
        @Override
        public boolean handle(@NonNull final Context context, final String url, @NonNull final Intent intent) {
            return proceed(context, url, intent);
        }

        @Override
        protected final boolean proceed(@NonNull final Context context, final String url, @NonNull final Intent intent) {
            // Returns post's result at once, not the result of the deferred chain.
            return post(new Runnable() {
                @Override
                public void run() {
                    // Calls ChainHandler.proceed directly; calling this override again would just
                    // post once more.
                    AsyncHandler.super.proceed(context, url, intent);
                }
            });
        }

        protected abstract boolean post(@NonNull Runnable runnable);
    }
}
