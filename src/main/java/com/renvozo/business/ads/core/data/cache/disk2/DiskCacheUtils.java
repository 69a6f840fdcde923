/*
 * Static lookups over an ExtendedDiskCache keyed by image URI: a plain image sits under the URI
 * itself and a GIF under the URI plus GIF_SUFFIX. The find methods turn a null cache, an empty
 * URI, a null file or a missing file into null. The cached checks and file-name methods build on
 * them and also count a zero-length file as absent. removeFromCache deletes only the plain-image
 * entry.
 */
package com.renvozo.business.ads.core.data.cache.disk2;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;

import java.io.File;

/**
 * Utility for {@link DiskCache}
 */
public final class DiskCacheUtils {
    private final static String TAG = "DiskCacheUtils";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Appended to the URI to form the GIF key, for example "a.png" becomes "a.png_gif";
     * NOT_GIF_SUFFIX is not used in this class.
     */
    public static final String GIF_SUFFIX = "_gif";

    public static final String NOT_GIF_SUFFIX = "_not_gif";

    private DiskCacheUtils() {
    }

    /**
     * 获取磁盘缓存的file
     */
    public static File findInCache(String imageUri, ExtendedDiskCache diskCache) {
        File result = null;
        // 根据imageUri从disk缓存读取缓存文件
        if (diskCache != null && !TextUtils.isEmpty(imageUri)) {
            result = diskCache.getFile(imageUri);
            // getFile may hand back a path for a key that was never stored, so a file that does
            // not exist is treated as a miss.
            if ((result == null) || !result.exists()) {
                result = null;
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "findInCache return null (diskCache == null) ==== "
                        + (diskCache == null)
                        + " imageUri = "
                        + imageUri);
            }
        }
        return result;
    }

    /**
     * 获取磁盘缓存的Gif文件
     */
    public static File findGifInCache(String imageUri, ExtendedDiskCache diskCache) {
        File result = null;
        // 根据imageUri从disk缓存读取动态图片
        if (diskCache != null && !TextUtils.isEmpty(imageUri)) {
            // Same lookup with the GIF key, so one URI can have both a plain and a GIF entry.
            result = diskCache.getFile(imageUri + GIF_SUFFIX);
            if ((result == null) || !result.exists()) {
                result = null;
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "findInCache return null (diskCache == null) ==== "
                        + (diskCache == null)
                        + " imageUri = "
                        + imageUri);
            }
        }
        return result;
    }

    /**
     * 磁盘缓存检测,依赖{@link #findInCache}
     */
    public static boolean isCached(String imageUri, ExtendedDiskCache diskCache) {
        File image = findInCache(imageUri, diskCache);
        // An empty file counts as not cached, so this can be false while findInCache returns a
        // file.
        return image != null && image.length() > 0;
    }

    /**
     * 磁盘缓存检测,依赖{@link #findGifInCache}
     */
    public static boolean isGifCached(String imageUri, ExtendedDiskCache diskCache) {
        File image = findGifInCache(imageUri, diskCache);
        return image != null && image.length() > 0;
    }

    /**
     * 获取磁盘缓存的文件名字,依赖{@link #findInCache}
     */
    public static String getCachedFileName(String imageUri, ExtendedDiskCache diskCache) {
        File image = findInCache(imageUri, diskCache);
        if (image != null && image.length() > 0) {
            // Returns only the file's name, not its path.
            return image.getName();
        }
        return null;
    }

    /**
     * 获取磁盘缓存的文件名字,依赖{@link #findGifInCache}
     */
    public static String getGifCachedFileName(String imageUri, ExtendedDiskCache diskCache) {
        File image = findGifInCache(imageUri, diskCache);
        if (image != null && image.length() > 0) {
            return image.getName();
        }
        return null;
    }

    /**
     * 移除一个缓存文件
     *
     * @param imageUri  Image URI
     * @param diskCache Disk cache
     * @return <b>true</b> - if cache file was removed; <b>false</b> - otherwise
     */
    public static boolean removeFromCache(String imageUri, ExtendedDiskCache diskCache) {
        boolean result = false;
        if (diskCache != null && !TextUtils.isEmpty(imageUri)) {
            // Only the plain key is removed; a GIF entry for the same URI is left in place.
            File cachedFile = diskCache.getFile(imageUri);
            if (cachedFile != null && cachedFile.exists()) {
                // The result comes from delete(), so false covers both a missing entry and a
                // failed delete.
                result = cachedFile.delete();
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "findInCache return null (diskCache == null) ==== "
                        + (diskCache == null)
                        + " imageUri = "
                        + imageUri);
            }
        }
        return result;
    }
}
