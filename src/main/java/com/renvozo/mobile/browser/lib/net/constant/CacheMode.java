package com.renvozo.mobile.browser.lib.net.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The dispatcher reads this from request.getCacheMode(). Any other value throws
 * IllegalStateException.
 */
@IntDef({CacheMode.CACHE_THEN_NETWORK, CacheMode.NETWORK_ONLY, CacheMode.CACHE_ONLY})
@Retention(RetentionPolicy.SOURCE)
public @interface CacheMode {
    //缓存优先
    int CACHE_THEN_NETWORK = 1;
    //网络优先
    int NETWORK_ONLY = 2;
    //只看缓存
    int CACHE_ONLY = 3;

}
