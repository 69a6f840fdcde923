package com.renvozo.business.ads.core.data.cache.disk2;

/**
 * Turns a cache key into the name of its file.
 */
public interface FileNameGenerator {
    /**
     * Must return the same name for the same key every time. LruDiskCache calls it again on each
     * lookup and save.
     */
    String generate(String key);
}
