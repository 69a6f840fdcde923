/*
 * Stores responses per request; the dispatcher treats a null from get as a miss.
 */
package com.renvozo.mobile.browser.lib.net.cache;

import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;

public interface CacheStore {
    <T> void put(NetRequest request, NetResponse<T> response);

    <T> NetResponse<T> get(NetRequest request);
}
