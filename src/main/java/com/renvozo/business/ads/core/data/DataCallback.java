/*
 * Single-method callback through which the data layer delivers a result.
 */
package com.renvozo.business.ads.core.data;

import com.renvozo.business.ads.common.TrackedApi;

/**
 * Data层的回调
 */
public interface DataCallback<Data> {
    @TrackedApi
    void onResult(Data result);
}
