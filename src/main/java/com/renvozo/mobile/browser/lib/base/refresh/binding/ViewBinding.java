/*
 * Emits a View to the subscriber on each click by installing the observer as the view's click
 * listener.
 */
package com.renvozo.mobile.browser.lib.base.refresh.binding;

import android.view.View;

import io.reactivex.Observer;

class ViewBinding<T extends View> extends ObservableBinding<T> {

    ViewBinding(T view) {
        super(view);
    }

    @Override
    <L extends BindingObserver<T>> L createObserver(T view, Observer<? super T> observer) {
        return (L) new ViewObserver<>(view, observer);
    }

    /**
     * start replaces any click listener already set on the view, and onDispose sets it to null.
     */
    public static class ViewObserver<T extends View> extends BindingObserver<T>
            implements View.OnClickListener {

        ViewObserver(T value, Observer<? super T> observer) {
            super(value, observer);
        }

        @Override
        void start() {
            value.setOnClickListener(this);
        }

        @Override
        protected void onDispose() {
            value.setOnClickListener(null);
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive after dispose are dropped instead of reaching a finished
            // observer.
            if (!isDisposed()) {
                observer.onNext(value);
            }
        }
    }
}
