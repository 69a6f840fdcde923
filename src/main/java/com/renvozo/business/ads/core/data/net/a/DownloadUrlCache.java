/*
 * Keeps a process-wide, thread-safe set of URLs in a static concurrent map, whose Boolean values
 * only mark presence. Every method ignores null or empty URLs, and such URLs are never reported as
 * marked.
 */
package com.renvozo.business.ads.core.data.net.a;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread safe URL cache for download manager.
 */
 public final class DownloadUrlCache {
    private static final ConcurrentHashMap<String, Boolean> cache = new ConcurrentHashMap<>();

    public static void markUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            cache.put(url, true);
        }
    }

    public static boolean isUrlMarked(String url) {
        return !TextUtils.isEmpty(url) && cache.containsKey(url);
    }

    public static void unmarkUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            cache.remove(url);
        }
    }
}
