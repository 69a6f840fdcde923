/*
 * Emits a Preference to the subscriber each time it is clicked, by installing the observer as the
 * preference's click listener.
 */
package com.renvozo.mobile.browser.lib.base.refresh.binding;

import io.reactivex.Observer;

import android.preference.Preference;

class PreferenceBinding<T extends Preference> extends ObservableBinding<T> {

    PreferenceBinding(T preference) {
        super(preference);
    }

    @Override
    <L extends BindingObserver<T>> L createObserver(T view, Observer<? super T> observer) {
        return (L) new PreferenceObserver<>(view, observer);
    }

    /**
     * start replaces any click listener already on the preference, and onDispose sets it to null
     * rather than restoring the earlier one.
     */
    public static class PreferenceObserver<T extends Preference> extends BindingObserver<T>
            implements Preference.OnPreferenceClickListener {

        PreferenceObserver(T value, Observer<? super T> observer) {
            super(value, observer);
        }

        @Override
        void start() {
            value.setOnPreferenceClickListener(this);
        }

        @Override
        protected void onDispose() {
            value.setOnPreferenceClickListener(null);
        }

        /**
         * The click is reported as handled only while subscribed. After dispose it returns false
         * and nothing is emitted.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (!isDisposed()) {
                observer.onNext(value);
                return true;
            }
            return false;
        }
    }
}
