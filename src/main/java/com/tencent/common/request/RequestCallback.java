package com.tencent.common.request;

import com.tencent.common.wup.WupRequest;
import com.tencent.common.wup.WupResponse;

/**
 * Told how each request of a batch ended; the response is null when the request failed.
 */
public interface RequestCallback {
    /**
     * Runs on the wup_sender thread, after the request's WupRequestCallback.
     */
    void onRequestFinished(WupRequest request, WupResponse response);
}
