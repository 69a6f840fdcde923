/*
 * Counts ad impressions process-wide and pushes each new total to subscribers through a
 * PublishSubject. addImpression increments under the lock and emits outside it. reset zeroes the
 * count without emitting anything. A subscriber receives only the counts emitted after it
 * subscribed.
 */
package com.renvozo.mobile.browser.mtb;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Tells the home page that a navigation ad was shown, so its header reports the exposure of its
 * own banners along with it. Subscribers get the number of ad impressions since the last reset.
 */
public class ImpressionObservable {

    private static final ImpressionObservable INSTANCE = new ImpressionObservable();

    private final PublishSubject<Integer> subject = PublishSubject.create();
    private int impressions;

    public static ImpressionObservable getInstance() {
        return INSTANCE;
    }

    public Disposable subscribe(Consumer<? super Integer> consumer) {
        return subject.subscribe(consumer);
    }

    /** One impression of the given ad report. */
    public void addImpression(Object report) {
        int count;
        synchronized (this) {
            // Example: after reset, three calls emit 1, 2 and 3.
            count = ++impressions;
        }
        // PublishSubject delivers on the calling thread, so consumers run before addImpression
        // returns.
        subject.onNext(count);
    }

    /** A new list of navigation ads is shown: counting starts again. */
    public synchronized void reset() {
        // No value is emitted, so subscribers see the restart only through the next count, which
        // is 1.
        impressions = 0;
    }
}
