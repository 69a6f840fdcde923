package com.renvozo.business.ads.dfp.cache;

/**
 * 缓存的基类.
 *
 */
public class DfpCacheBase {
}
