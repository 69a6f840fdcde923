/*
 * Wraps a ConfigCallback so its onResult runs on a chosen kind of thread. A result already on the
 * wanted thread goes straight to the delegate. Otherwise a CallbackDispatcher carries it over,
 * posted to a main-Looper Handler or submitted to a shared single-thread executor. Each wrapper
 * remembers its last dispatcher, so a newer result cancels an older one not yet delivered, and
 * onCancel cancels the one pending.
 */
package com.renvozo.mobile.browser.module.config;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.mobile.browser.lib.common.util.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

final class CallbackWrappers {
    
    public static <T> ConfigManager.ConfigCallback<T> mainThread(ConfigManager.ConfigCallback<T> callback) {
        return MainThreadCallback.wrap(callback);
    }
    
    public static <T> ConfigManager.ConfigCallback<T> background(ConfigManager.ConfigCallback<T> callback) {
        return BackgroundCallback.wrap(callback);
    }
    
    private static class MainThreadCallback<T> extends DelegatingCallback<T> {
        /**
         * One Handler on the main Looper, shared by every main-thread wrapper.
         */
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
        
        private final Handler handler;
        
        private MainThreadCallback(ConfigManager.ConfigCallback<T> delegate, Handler handler) {
            super(delegate);
            this.handler = handler;
        }
        
        public void onResult(@NonNull T value) {
            // On the main thread the result is delivered synchronously and nothing is queued.
            if (ThreadUtils.isMainThread()) {
                delegate.onResult(value);
            } else {
                CallbackDispatcher<T> dispatcher = new CallbackDispatcher<>(delegate, handler);
                dispatcher.postOnHandler(value);
                // Example: a worker posts two results in a row. The second replacePending removes
                // the first from the handler queue if it has not run yet, so only the newer value
                // arrives.
                replacePending(dispatcher);
            }
        }
        
        public static <T> ConfigManager.ConfigCallback<T> wrap(ConfigManager.ConfigCallback<T> delegate) {
            return new MainThreadCallback<>(delegate, MAIN_HANDLER);
        }
    }
    
    private static class BackgroundCallback<T> extends DelegatingCallback<T> {
        /**
         * A single thread serves every background wrapper, so their deliveries run one after
         * another in submission order.
         */
        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
        
        private final ExecutorService executor;
        
        private BackgroundCallback(ConfigManager.ConfigCallback<T> delegate, ExecutorService executor) {
            super(delegate);
            this.executor = executor;
        }
        
        @Override
        public void onResult(@NonNull T value) {
            // Any non-main thread counts, including the caller's own worker thread.
            if (!ThreadUtils.isMainThread()) {
                delegate.onResult(value);
            } else {
                CallbackDispatcher<T> dispatcher = new CallbackDispatcher<>(delegate, executor);
                dispatcher.submitOnExecutor(value);
                replacePending(dispatcher);
            }
        }
        
        public static <T> ConfigManager.ConfigCallback<T> wrap(ConfigManager.ConfigCallback<T> delegate) {
            return new BackgroundCallback<>(delegate, EXECUTOR);
        }
    }
    
    private static abstract class DelegatingCallback<T> extends ConfigManager.ConfigCallback<T> {
        /**
         * Last dispatcher handed off by onResult; cleared by onCancel.
         */
        private final AtomicReference<CallbackDispatcher<T>> pending = new AtomicReference<>();
        
        final ConfigManager.ConfigCallback<T> delegate;
        
        DelegatingCallback(ConfigManager.ConfigCallback<T> delegate) {
            this.delegate = delegate;
        }
        
        void replacePending(CallbackDispatcher<T> dispatcher) {
            // getAndSet swaps in the new dispatcher and hands back the previous one for
            // cancelling.
            cancelTask(pending.getAndSet(dispatcher));
        }
        
        /**
         * Only stops a pending delivery; the delegate's own onCancel is not called here.
         */
        @Override
        public void onCancel() {
            cancelTask(pending.getAndSet(null));
        }
        
        private void cancelTask(CallbackDispatcher<T> dispatcher) {
            if (dispatcher != null) {
                dispatcher.cancel();
            }
        }
    }
    
    /**
     * Carries one value to its callback on either a Handler or an executor. The constructor used
     * decides which of the two is set; the other stays null.
     */
    private static final class CallbackDispatcher<T> implements Runnable {
        private final ConfigManager.ConfigCallback<T> callback;
        private final Handler handler;
        private final ExecutorService executor;
        
        private T pendingValue;
        
        CallbackDispatcher(ConfigManager.ConfigCallback<T> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
            this.executor = null;
        }
        
        CallbackDispatcher(ConfigManager.ConfigCallback<T> callback, ExecutorService executor) {
            this.callback = callback;
            this.executor = executor;
            this.handler = null;
        }
        
        @Override
        public void run() {
            callback.onResult(pendingValue);
        }
        
        CallbackDispatcher<T> submitOnExecutor(T value) {
            // With a null value or no executor, nothing is submitted, and cancel then only marks
            // the dispatcher.
            if (executor != null && value != null) {
                pendingValue = value;
                future = executor.submit(this);
            }
            return this;
        }
        
        CallbackDispatcher<T> postOnHandler(T value) {
            if (handler != null && value != null) {
                pendingValue = value;
                handler.post(this);
            }
            return this;
        }
        
        /**
         * Acts once and ignores later calls. It removes a queued post from the handler and
         * interrupts a queued or running future.
         */
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                removeCallbacks();
                cancelFuture();
            }
        }
        
        private void removeCallbacks() {
            if (handler != null) {
                handler.removeCallbacks(this);
            }
        }
        
        private boolean cancelled = false;
        
        private Future<?> future;
        
        private void cancelFuture() {
            // Finished or already cancelled futures are left alone.
            if (future != null && !future.isCancelled() && !future.isDone()) {
                future.cancel(true);
                future = null;
            }
        }
        
    }
}
