/*
 * Blocks calls to a servant function for a set time by storing an expiry time under a key made
 * from the servant name plus the function name. markUnavailable writes that expiry.
 * filterAvailable checks requests against it, removes blocked members from a batch in place, and
 * fails each blocked request with a "servant not available" error before handing it to its
 * dispatcher.
 */
package com.tencent.common.d.timeout;

import android.text.TextUtils;

import com.tencent.common.wup.BatchRequest;
import com.tencent.common.wup.ServantInfo;
import com.tencent.common.wup.ServantRequest;
import com.tencent.common.wup.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.Iterator;

public class ServantAvailabilityChecker {
    private KeyValueStore store = null;

    public ServantAvailabilityChecker(KeyValueStore store) {
        this.store = store;
    }

    // Drops requests whose servant is currently marked unavailable and fails them;
    // returns whether anything is left to send.
    public boolean filterAvailable(ServantRequest request) {
        // Without a store nothing is filtered, and the result is true.
        boolean ret = true;
        if (this.store != null) {
            // Ends up holding only the requests that will be failed.
            ArrayList<ServantRequest> requests = new ArrayList();
            if (request instanceof BatchRequest) {
                ArrayList<ServantRequest> batch = ((BatchRequest) request).getRequests();
                if (batch != null && batch.size() > 0) {
                    requests.addAll(batch);
                    // Walks backward because unavailable entries are removed from batch during the
                    // loop. Available ones are taken out of the copy, so the copy keeps only the
                    // blocked requests.
                    for (int i = batch.size() - 1; i >= 0; i--) {
                        ServantRequest req = batch.get(i);
                        if (isAvailable(req)) {
                            requests.remove(req);
                        } else {
                            batch.remove(req);
                        }
                    }
                    ret = batch.size() > 0;
                } else {
                    // A null or empty batch counts as nothing to send, and nothing is failed.
                    ret = false;
                }
            } else if (isAvailable(request)) {
                ret = true;
            } else {
                ret = false;
                requests.add(request);
            }
            failRequests(requests);
        }
        return ret;
    }

    public void markUnavailable(ServantInfo servant, int duration) {
        if (this.store != null && servant != null && duration > 0) {
            String servantKey = servant.getServantName() + servant.getFuncName();
            if (!TextUtils.isEmpty(servantKey)) {
                // The duration is in seconds: marking for 30 s at time t stores t + 30000 ms.
                this.store.putLong("wup_server_avail_time_" + servantKey, (duration * 1000) + System.currentTimeMillis());
            }
        }
    }

    private void failRequests(ArrayList<ServantRequest> requests) {
        if (requests != null && requests.size() > 0) {
            Iterator iterator = requests.iterator();
            while (iterator.hasNext()) {
                ServantRequest failedRequest = (ServantRequest) iterator.next();
                try {
                    // An error on one request is swallowed so the remaining requests are still
                    // failed and dispatched.
                    failedRequest.fail(new Throwable("servant not available"));
                    failedRequest.getDispatcher().dispatch(failedRequest);
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean isAvailable(ServantRequest request) {
        if (request != null) {
            String servantKey = request.getServantName() + request.getFuncName();
            if (TextUtils.isEmpty(servantKey)) {
                return true;
            }
            try {
                // A missing key yields -1, which the current time always exceeds, so unmarked
                // servants pass. An expired positive entry is reset to -1 below.
                long availableTime = this.store.getLong("wup_server_avail_time_" + servantKey, -1);
                if (System.currentTimeMillis() > availableTime) {
                    if (availableTime > 0) {
                        this.store.putLong("wup_server_avail_time_" + servantKey, -1);
                    }
                    return true;
                }
            } catch (Exception e) {
            }
        }
        // A null request, or an exception from the store, counts as unavailable.
        return false;
    }
}
