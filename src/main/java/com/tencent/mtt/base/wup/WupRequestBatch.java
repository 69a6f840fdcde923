/*
 * A BatchRequest whose add appends a WupRequest to the inherited requests list, so that process
 * later posts them one after another.
 */
package com.tencent.mtt.base.wup;

import com.tencent.common.wup.BatchRequest;
import com.tencent.common.wup.WupRequest;

/**
 * Collects requests to go out together: add() puts a request in the batch, and the batch is
 * handed to NewsBadgeManager.send as a whole.
 */
public class WupRequestBatch extends BatchRequest {

    public WupRequestBatch() {
    }

    public void add(WupRequest request) {
        requests.add(request);
    }
}
