/*
 * Outcome of Buffer.enqueue: onResponse with the result, or onFailure with the Throwable.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

public interface Callback<T> {
    void onResponse(Buffer<T> buffer, T response);

    void onFailure(Buffer<T> buffer, Throwable t);
}
