package com.tencent.mtt.base.wup;

import com.tencent.common.wup.BatchRequest;
import com.tencent.common.wup.WupRequest;

/**
 * Collects requests to go out together: send() puts a request in the batch, and the batch is
 * handed to NewsBadgeManager.send as a whole.
 */
public class WupRequestBatch extends BatchRequest {

    public WupRequestBatch() {
    }

    public void send(WupRequest request) {
        requests.add(request);
    }
}
