package com.renvozo.business.ads.core.data.net.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Urls of video materials whose first frame is to be loaded once they are saved in the disk
 * cache.
 */
public final class UrlMarker {
    /**
     * Synchronized, because marks are checked and removed from several threads.
     */
    private static final Set<String> MARKED = Collections.synchronizedSet(new HashSet<String>());

    private UrlMarker() {
    }

    public static boolean isUrlMarked(String url) {
        // A null url is never treated as marked.
        return url != null && MARKED.contains(url);
    }

    public static void unmarkUrl(String url) {
        MARKED.remove(url);
    }
}
