package com.renvozo.business.ads.core.data.listener;

/**
 * Outcome of loading a result of type T; on failure the status code, the body and whatever was
 * parsed (may be null).
 */
public interface LoadListener<T> {
    void onSuccess(T result);

    /**
     * statusCode and body describe the failure. result may be null.
     */
    void onFailed(int statusCode, String body, T result);
}
