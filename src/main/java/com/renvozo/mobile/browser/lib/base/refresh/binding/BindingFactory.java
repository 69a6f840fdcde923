/*
 * Turns a View or a Preference into an Observable that emits it on each click. Any other value
 * gives an Observable that completes at once without items.
 */
package com.renvozo.mobile.browser.lib.base.refresh.binding;

import android.view.View;

import io.reactivex.Observable;

import android.preference.Preference;

public class BindingFactory {
    public static <T> Observable<T> create(T value) {
        if (value instanceof View) {
            return (Observable<T>) new ViewBinding<>((View) value);
        } else if (value instanceof Preference) {
            return (Observable<T>) new PreferenceBinding<>((Preference) value);
        } else {
            return Observable.empty();
        }
    }
}
