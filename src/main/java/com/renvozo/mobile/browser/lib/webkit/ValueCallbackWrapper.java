/*
 * Carries a library ValueCallback through this package's APIs. getCallback unwraps it for library
 * calls, and deliver sends a value, ignoring a null callback.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.ValueCallback;

public class ValueCallbackWrapper<T> {
    private ValueCallback<T> callback;

    public ValueCallbackWrapper(ValueCallback<T> callback) {
        this.callback = callback;
    }

    public interface TypedValueCallback<T> extends ValueCallback<T> {

    }

    public ValueCallback<T> getCallback() {
        return callback;
    }

    public void deliver(T value) {
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }
}
