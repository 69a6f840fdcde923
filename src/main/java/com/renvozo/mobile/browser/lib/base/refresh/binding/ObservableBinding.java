/*
 * Base for Observables that wrap one UI object and emit it on user events. Each subscription,
 * accepted only on the main thread, gets its own BindingObserver. That observer is handed to the
 * subscriber as its disposable before start attaches the listener.
 */
package com.renvozo.mobile.browser.lib.base.refresh.binding;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

abstract class ObservableBinding<T> extends Observable<T> {

    private final T value;

    ObservableBinding(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        if (MainThreadChecker.check(observer)) {
            final BindingObserver<T> viewObserver = createObserver(value, observer);
            observer.onSubscribe(viewObserver);
            viewObserver.start();
        }
    }

    abstract <L extends BindingObserver<T>> L createObserver(T view, Observer<? super T> observer);

    /**
     * MainThreadDisposable runs onDispose on the main thread, where subclasses detach their
     * listener.
     */
    abstract static class BindingObserver<T> extends MainThreadDisposable {
        protected final T value;
        protected final Observer<? super T> observer;

        BindingObserver(T value, Observer<? super T> observer) {
            this.value = value;
            this.observer = observer;
        }

        abstract void start();
    }
}
