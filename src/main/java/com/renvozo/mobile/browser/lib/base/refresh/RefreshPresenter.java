/*
 * Base presenter that pushes values to main-thread subscribers through a PublishSubject and starts
 * a timer made by a subclass when a refresh is due. subscribe registers a consumer and fixes the
 * interval. refreshIfDue compares the time since the last counted emit with that interval and
 * replaces any running timer. dispose stops the timer and subscriptions and starts over with a new
 * subject.
 */
package com.renvozo.mobile.browser.lib.base.refresh;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public abstract class RefreshPresenter<T, R extends RefreshInterval> implements Refreshable<T> {

    private PublishSubject<T> subject = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    protected final R target;
    private Disposable timer;
    private long lastEmitTime;
    /**
     * Seconds times 1000, set by subscribe. It stays 0 before subscribe, so every refreshIfDue
     * call counts as due until then.
     */
    private int interval; // milliseconds
    private final boolean autoRefresh;

    protected RefreshPresenter(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        target = createTarget();
    }

    @Override
    public void subscribe(Consumer<T> onNext, int seconds) {
        Disposable d = subject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
        disposables.add(d);
        setInterval(seconds);
    }

    @Override
    public void refreshIfDue() {
        long now = System.currentTimeMillis();
        long diff = now - lastEmitTime;
        // a negative difference (clock moved back) counts as due
        if (diff < 0) {
            diff = interval;
        }

        // Example: with a 30 s interval and a last emit 12 s ago, 12000 < 30000 and nothing
        // happens. At 31 s the old timer is cancelled and a new one is created.
        if (diff >= interval && shouldRefresh()) {
            cancelTimer();
            timer = createTimer();
        }
    }

    @Override
    public void dispose() {
        cancelTimer();
        subject.onComplete();
        disposables.clear();
        // A fresh subject lets subscribe be used again after dispose.
        resetState();
    }

    private void cancelTimer() {
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        timer = null;
    }

    private void resetState() {
        lastEmitTime = 0;
        subject = PublishSubject.create();
    }

    /**
     * lastEmitTime moves only when shouldEmit accepts the value, but the value is published either
     * way. This lets subclasses publish without resetting the due clock.
     */
    protected final void emit(T value) {
        if (shouldEmit(value)) {
            lastEmitTime = System.currentTimeMillis();
        }
        subject.onNext(value);
    }

    protected final boolean isAutoRefresh() {
        return autoRefresh;
    }

    protected boolean shouldRefresh() {
        return true;
    }

    private void setInterval(int seconds) {
        interval = seconds * 1000;
        target.setSeconds(seconds);
    }

    protected boolean shouldEmit(T value) {
        return true;
    }

    protected abstract R createTarget();

    protected abstract Disposable createTimer();
}
