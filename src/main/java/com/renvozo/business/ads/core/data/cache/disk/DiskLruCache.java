/*
 * Keeps one lazily built LruDiskCache rooted at FileCache's media directory and maps each url to a
 * cache key through CacheKeyHelper, while the cache itself turns keys into MD5 file names. The
 * lookups, the save path and clearDiskCache all get the instance from getLruDiskCache, so they see
 * null whenever no media directory is available. saveFile copies a finished file into the cache
 * under the url's key and then deletes the source. clearDiskCache closes the instance and drops
 * it, so the next call builds a new one.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.cache.disk2.CacheKeyHelper;
import com.renvozo.business.ads.core.data.cache.disk2.DiskCache;
import com.renvozo.business.ads.core.data.cache.disk2.DiskCacheUtils;
import com.renvozo.business.ads.core.data.cache.disk2.FileNameGenerator;
import com.renvozo.business.ads.core.data.cache.disk2.LruDiskCache;
import com.renvozo.business.ads.core.data.cache.disk2.StreamUtils;
import com.renvozo.business.ads.core.data.net.a.DownloadUrlCache;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.library.util.MD5Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * lru cache helper class
 */
public final class DiskLruCache {
    private static final String TAG = "DiskLru";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Shared instance. It is built on the first getLruDiskCache call that finds a media directory,
     * and clearDiskCache sets it back to null.
     */
    private static LruDiskCache lruDiskCache;

    private DiskLruCache() {
    }

    /**
     * Gives an absolute path only when the cache finds an entry for the key and that file still
     * exists on disk. An empty url or a missing cache directory gives null.
     */
    public static String getCachedFilePath(String url) {
        String rst = null;
        if (!TextUtils.isEmpty(url)) {
            LruDiskCache cache = getLruDiskCache();
            if (cache != null) {
                File file = DiskCacheUtils.findInCache(getCacheFileName(url), cache);
                rst = file != null && file.exists() ? file.getAbsolutePath() : null;
            }
        }
        return rst;
    }

    /**
     * The gif flag is set if ".gif" appears anywhere in the url, so "a.gif?x=1" counts as gif.
     * Lookup and save both derive the key here, so the same url always maps to the same entry.
     */
    private static String getCacheFileName(String url) {
        return TextUtils.isEmpty(url) ? "" : CacheKeyHelper.buildKey(url, url.contains(".gif"));
    }

    /**
     * Relies on DiskCacheUtils.isCached alone. Unlike getCachedFilePath, it makes no separate
     * File.exists check. It is false for an empty url or when there is no cache directory.
     */
    public static boolean fileExistInDiskCache(String url) {
        boolean exist = false;
        if (DEBUG) {
            LogUtils.debug(TAG, "[download]fileExistInDiskCache " + " url = " + url);
        }
        if (!TextUtils.isEmpty(url)) {
            LruDiskCache lruDiscCache = getLruDiskCache();
            if (lruDiscCache != null && DiskCacheUtils.isCached(getCacheFileName(url), lruDiscCache)) {
                exist = true;
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "[download]fileExistInDiskCache " + " url = " + url + " exist = " + exist);
            }
        }
        return exist;
    }

    /**
     * videoPath must be the completed file; FileCache passes the unsuffixed media path. The copy
     * and the delete run together under the class lock, so saves do not interleave.
     */
    static void saveFile(String url, String videoPath) {
        if (DEBUG) {
            LogUtils.info(TAG, "[saveToLru] " + " url = " + url + " filePath = " + videoPath);
        }

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoPath)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[saveFile] " + " url = " + url);
            }
            synchronized (DiskLruCache.class) {
                saveToLru(url, videoPath);
                if (DEBUG) {
                    LogUtils.debug(TAG, "[saveFile] " + " success url = " + url);
                }
                // Runs even when the copy failed or there was no cache, because saveToLru catches
                // its own exceptions and returns normally.
                FileUtils2.deleteFile(new File(videoPath));
            }
        }
    }

    private static void saveToLru(String url, String filePath) {
        if (DEBUG) {
            LogUtils.info(TAG, "[saveToLru] " + " url = " + url + " filePath = " + filePath);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }
        final DiskCache lruDiscCache = getLruDiskCache();
        if (lruDiscCache != null) {
            if (DEBUG) {
                File file = new File(filePath);
                File fileBack = new File(filePath + FileCache.DOWNLOADING_SUFFIX);
                LogUtils.info(TAG, "[saveToLru]" + " filePath = " + file.getAbsolutePath() + " isDirectory =  " + file.isDirectory() + " exists = " + file.exists());
                LogUtils.info(TAG, "[saveToLru]" + " fileTempPath = " + fileBack.getAbsolutePath() + " isDirectory =  " + fileBack.isDirectory() + " exists = " + fileBack.exists());
            }
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(filePath);
                lruDiscCache.saveStream(getCacheFileName(url), fileInputStream, new StreamUtils.ProgressListener() {
                    @Override
                    public boolean onProgress(int progress, int total) {
                        return true;
                    }
                });
                // Reached only when saveStream returned without throwing. A marked url gets its
                // first-frame load once, and is then unmarked.
                if (DownloadUrlCache.isUrlMarked(url)) {
                    BitmapUtils2.loadFirstFrame2(url);
                    DownloadUrlCache.unmarkUrl(url);
                }
            } catch (Exception e) {
                LogUtils.printException(e);
                if (DEBUG) {
                    LogUtils.error(TAG, "[saveToLru] " + " exception url = " + url + "," + e.getMessage());
                }
            } finally {
                // Closes the input stream on both the success path and the exception path.
                StreamUtils.closeQuietly(fileInputStream);
            }
        } else {
            if (DEBUG) {
                LogUtils.info(TAG, "[saveToLru] " + " url = " + url + " lruDiscCache is null");
            }
        }
    }

    /**
     * Returns null when FileCache has no media directory, even if an instance already exists. The
     * instance keeps the folder and cache size it was built with. If the constructor throws
     * IOException, the field stays null and the next call tries again.
     */
    public static LruDiskCache getLruDiskCache() {
        File cacheFolder = FileCache.getMediaCacheDir();
        if (cacheFolder == null) {
            if (DEBUG) {
                LogUtils.info(TAG, "[getLruDiskCache] " + " mediaCacheDirectory is null");
            }
            return null;
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "getLruDiskCache called with " + "cache size = [" + AdConstants.getCacheSize() + "]");
        }
        if (lruDiskCache == null) {
            try {
                lruDiskCache = new LruDiskCache(cacheFolder, new FileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        return MD5Tool.getMD5(imageUri);
                    }
                }, AdConstants.getCacheSize());
            } catch (IOException e) {
                LogUtils.printException(e);
            }
        }
        return lruDiskCache;
    }

    /**
     * The local variable shadows the field, which is why the field is reset through the class
     * name. The result is true only when close() returned normally. The field is cleared whenever
     * an instance existed, even if close() failed.
     */
    public static boolean clearDiskCache() {
        boolean isClearSucess = false;
        LruDiskCache lruDiskCache = getLruDiskCache();
        if (lruDiskCache != null) {
            try {
                lruDiskCache.close();
                isClearSucess = true;
            } catch (Exception e) {
                LogUtils.printException(e);
            }
            DiskLruCache.lruDiskCache = null;
        }
        return isClearSucess;
    }
}
