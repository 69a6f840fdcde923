package com.tencent.mtt.search.stastics;

import com.tencent.common.request.RequestCallback;
import com.tencent.common.wup.NewsBadgeManager;
import com.tencent.common.wup.WupRequest;
import com.tencent.common.wup.WupResponse;

/**
 * Keeps the queued statistics requests in an EventQueue and sends them as one batch. A request
 * leaves the queue once the server has answered it; failed ones go out again with the next batch.
 */
public class SearchStatManager implements RequestCallback {
    private static SearchStatManager sInstance;
    private final EventQueue queue = new EventQueue();

    public static synchronized SearchStatManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchStatManager();
        }
        return sInstance;
    }

    public void addRequest(WupRequest request) {
        queue.add(request);
    }

    public void sendPending() {
        if (queue.size() > 0) {
            NewsBadgeManager.send(queue.copy().toBatch(this));
        }
    }

    public void flush() {
        sendPending();
    }

    @Override
    public void onRequestFinished(WupRequest request, WupResponse response) {
        if (response != null) {
            queue.remove(request);
        }
    }
}
