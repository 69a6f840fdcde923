package com.renvozo.business.ads.core.data.listener;

/**
 * Outcome of a request to the ad server (preload): the response code and the body or error text.
 */
public interface RequestListener {
    void onSuccess(int responseCode, String response);

    void onFailure(int responseCode, String errorType);
}
