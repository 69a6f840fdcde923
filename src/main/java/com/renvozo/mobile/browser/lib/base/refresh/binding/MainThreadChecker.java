/*
 * Guards binding subscriptions so they work only on the main looper thread.
 */
package com.renvozo.mobile.browser.lib.base.refresh.binding;

import android.os.Looper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

class MainThreadChecker {
    static <T> boolean check(Observer<? super T> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The Observer protocol requires onSubscribe before onError, so an empty disposable is
            // passed first.
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        }

        return true;
    }
}
