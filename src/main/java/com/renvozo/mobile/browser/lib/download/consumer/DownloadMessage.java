/*
 * Carries one request, one response, a list of responses and an index in a single object, so a
 * message can hold whichever of them its kind needs. Fields that were never set stay null, and
 * index stays 0.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;

import java.util.List;

/**
 * Body of the Messenger messages between DownloadClient and DownloadService (same process).
 */
public class DownloadMessage {
    private DownloadRequest request;
    private DownloadResponse response;
    private List<DownloadResponse> responses;
    /**
     * Defaults to 0 when never set, so a reader cannot tell an unset index from index 0.
     */
    private int index;

    public DownloadRequest getRequest() {
        return request;
    }

    public void setRequest(DownloadRequest request) {
        this.request = request;
    }

    public DownloadResponse getResponse() {
        return response;
    }

    public void setResponse(DownloadResponse response) {
        this.response = response;
    }

    public List<DownloadResponse> getResponses() {
        return responses;
    }

    public void setResponses(List<DownloadResponse> responses) {
        this.responses = responses;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
