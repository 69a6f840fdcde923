package com.renvozo.business.ads.core.data.settings;

import android.content.Context;

import com.renvozo.business.ads.core.GlobalAdConfig;

import java.io.File;

/**
 * Where materials are downloaded before they enter the disk cache, and the disk cache's size.
 */
public final class CacheSettings {
    /**
     * Size of the material disk cache: 100 MB.
     */
    private static final long CACHE_SIZE = 100L * 1024 * 1024;

    /**
     * Directory of the files being downloaded (the app's cache dir, mtb_download).
     */
    public static final String cacheDirPath = downloadDir(GlobalAdConfig.getApplication());

    private CacheSettings() {
    }

    private static String downloadDir(Context context) {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "mtb_download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static long getCacheSize() {
        return CACHE_SIZE;
    }
}
