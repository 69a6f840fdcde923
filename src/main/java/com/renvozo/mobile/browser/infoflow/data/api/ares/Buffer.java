/*
 * Unit of work yielding R, run synchronously or through Callback, cancelable and clonable.
 */
package com.renvozo.mobile.browser.infoflow.data.api.ares;

public interface Buffer<R> extends Cloneable {
    R execute() throws Exception;

    void enqueue(Callback<R> callback);

    void cancel();

    Buffer<R> clone();
}
