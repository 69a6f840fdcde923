package com.renvozo.business.ads.core.data.cache.disk2;

/**
 * Builds the disk cache key of a material url: the url itself, with DiskCacheUtils.GIF_SUFFIX for
 * a gif (the names DiskCacheUtils.findInCache / findGifInCache look up).
 */
public final class CacheKeyHelper {

    private CacheKeyHelper() {
    }

    public static String buildKey(String url, boolean isGif) {
        // A gif and a non-gif load of the same url get different keys, and so different files.
        return isGif ? url + DiskCacheUtils.GIF_SUFFIX : url;
    }
}
