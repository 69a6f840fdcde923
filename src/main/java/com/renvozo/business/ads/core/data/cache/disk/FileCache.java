/*
 * Works out where downloaded ad media lives and moves finished files into the LRU disk cache. A
 * download sits at a path with the "downloading" suffix. refreshCache renames it to the plain
 * media path, then passes that path to DiskLruCache.saveFile, which copies it into the cache and
 * deletes it. getMediaCachePath prefers the app's external files directory. Otherwise, when the SD
 * card is mounted, it builds a path under external storage, and in both cases it creates the
 * directory. clearOldCache deletes four legacy directories and refuses to run on the main thread.
 */
package com.renvozo.business.ads.core.data.cache.disk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache {

    private static final String TAG = "FileCache";

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 内部外部统一的App目录
     */
    private static final String APP_DIR = "mtAd";

    private static final String MEDIA_DIR = "media";

    public static final String DOWNLOADING_SUFFIX = "downloading";

    /**
     * Throws on construction, so the class can only be used through its static members.
     */
    public FileCache() {
        throw new RuntimeException("FileCachestub!");
    }

    /**
     * 删除url对应的正在下载的文件
     */
    public static boolean deleteDownloadingFile(String url) {
        // Locks on FileCache.class. The result is false for an empty url or when nothing exists at
        // the downloading path.
        synchronized (FileCache.class) {
            return !TextUtils.isEmpty(url) && FileUtils2.deleteFileByPath(getDownloadingFilePath(url));
        }
    }

    /**
     * Example: url U gives AD_CACHE_NAME + "/" + md5(U).
     */
    public static String getMediaFilePath(String url) {
        // Built from AdConstants.AD_CACHE_NAME, not from getMediaCachePath. An empty url gives
        // "".
        return !TextUtils.isEmpty(url) ? AdConstants.AD_CACHE_NAME + File.separator + FileUtils2.getHashedName(url) : "";
    }

    /**
     * The suffix is appended with no dot, so the result is "<AD_CACHE_NAME>/<md5>downloading". An
     * empty url gives "".
     */
    public static String getDownloadingFilePath(String url) {
        String hashedFilePath = getMediaFilePath(url);
        return !TextUtils.isEmpty(hashedFilePath) ? hashedFilePath + DOWNLOADING_SUFFIX : "";
    }

    /**
     * 获取的下载缓存路径，优先放到App专属的外部文件目录下，
     * 否则在SD卡可用时放到"/sdcard/Android/data/包名/files/"下面。
     *
     * @return 缓存路径，获取不到时为null
     */
    public static String getMediaCachePath() {
        // Null when no application has been registered with GlobalAdConfig.
        Context context = GlobalAdConfig.getApplication();
        if (context == null) {
            return null;
        }

        String cachePath = null;
        File dir = null;

        // An exception here is logged and handled the same as having no external files directory.
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        // Example: an external files dir of "/x/files" gives "/x/files/mtAd/media". The fallback
        // gives "<external storage>/Android/data/<package>/files/mtAd/media".
        if (dir != null) {
            cachePath = buildExternalPath(dir.getAbsolutePath(), MEDIA_DIR);
        } else {
            if (FileUtils2.isSdcardAvailable()) {
                cachePath = buildInternalPath(context, "files", MEDIA_DIR);
            }
        }

        if (DEBUG) {
            LogUtils.info(TAG, "getMediaCachePath:" + cachePath);
        }

        // Whether mkdirs succeeded is not checked, so the path is returned even if the directory
        // could not be created.
        if (!TextUtils.isEmpty(cachePath)) {
            FileUtils2.ensureDir(cachePath);
        }

        return cachePath;
    }

    /**
     * Null exactly when getMediaCachePath gives null or "".
     */
    public static File getMediaCacheDir() {
        String mediaCachePath = getMediaCachePath();
        return TextUtils.isEmpty(mediaCachePath) ? null : new File(mediaCachePath);
    }

    /**
     * 将正在下载的文件重命名为不带后缀名的文件，然后加入到磁盘缓存中。
     *
     * @param url 原始文件请求的url
     */
    public static void refreshCache(String url) {
        // The rename must come first, because saveToDiskLru reads the unsuffixed path. If the
        // rename fails, the save still runs, and saveToLru logs the failure to open a missing
        // file.
        renameCacheFile(url);
        saveToDiskLru(url);
    }

    /**
     * 向本地文件写当前bitmap数据
     */
    private static void writeBitmapToFile(Bitmap bm, String firstFrameUrl) {
        // Any earlier partial file at the downloading path is deleted first. The bitmap is written
        // as JPEG at quality 90. Rename and cache save follow only when writing succeeded, the
        // same sequence as refreshCache.
        File file = new File(getDownloadingFilePath(firstFrameUrl));

        if (file.exists()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[FileCache] file.exists() " + "file = " + file + " firstFrameUrl = " + firstFrameUrl);
            }
            file.delete();
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[FileCache] " + "writeToFile(): file = " + file + " firstFrameUrl = " + firstFrameUrl);
        }
        boolean isSucess = false;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            // Only FileNotFoundException and IOException are caught, so other exceptions, such as
            // from a null bitmap, reach the caller.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            isSucess = true;
        } catch (FileNotFoundException e) {
            LogUtils.printException(e);
        } catch (IOException ioe) {
            LogUtils.printException(ioe);
        } finally {
            IoUtils.closeQuietly(fout);
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "[FileCache] writeToFile(): sucess = " + isSucess);
        }
        if (isSucess) {
            // 更改原始不带后缀名的名称
            renameCacheFile(firstFrameUrl);
            // 保存到lrulisk中
            saveToDiskLru(firstFrameUrl);
        }
    }

    /**
     * 将文件加入到磁盘缓存中
     */
    public static void saveToDiskLru(String url) {
        // An empty url gives an empty path, which saveFile ignores.
        String mediaFilePath = getMediaFilePath(url);
        DiskLruCache.saveFile(url, mediaFilePath);
    }

    /**
     * 重命名文件
     */
    private static boolean renameCacheFile(String firstFrameUrl) {
        if (DEBUG) {
            LogUtils.debug(TAG, "renameCacheFile " + "url = " + firstFrameUrl);
        }
        // Source and target differ only by the "downloading" suffix, so the rename just drops it
        // within the same directory.
        String originalFilePath = getDownloadingFilePath(firstFrameUrl);
        String newFilePath = getMediaFilePath(firstFrameUrl);
        return FileUtils2.renameFile(originalFilePath, newFilePath, true);
    }

    /**
     * 清除旧版本的缓存文件夹
     */
    @Deprecated
    public static void clearOldCache() {
        // 保证清除老的缓存在子线程
        if (ThreadUtils.isMainThread()) {
            // Enforces that the directory deletions below never run on the main thread.
            throw new RuntimeException("Please do not call this method on the mainthread!");
        }

        // getOldVersionMediaCacheDir returns null for a directory that does not exist, and
        // deleteFile returns false for null, so missing legacy directories are skipped.
        File cacheVideotemp = getOldVersionMediaCacheDir("cacheVideotemp");
        FileUtils2.deleteFile(cacheVideotemp);

        File cacheVideofinish = getOldVersionMediaCacheDir("cacheVideofinish");
        FileUtils2.deleteFile(cacheVideofinish);

        File cacheImageTemp = getOldVersionMediaCacheDir("cacheImageTemp");
        FileUtils2.deleteFile(cacheImageTemp);

        File cacheImagefinish = getOldVersionMediaCacheDir("cacheImagefinish");
        FileUtils2.deleteFile(cacheImagefinish);
    }

    /**
     * 获取老版本的缓存路径，兼容其历史缓存数据
     *
     * @param subDir 需要获取的子目录
     */
    @Deprecated
    private static File getOldVersionMediaCacheDir(String subDir) {
        // Both guards read the application, so the second null check cannot trigger once the first
        // has passed.
        if (GlobalAdConfig.getApplication() == null || TextUtils.isEmpty(subDir)) {
            return null;
        }
        File rst = null;
        Context context = GlobalAdConfig.getApplication();
        if (context == null) {
            return null;
        }
        // 首先在系统外部存储的App专属目录下寻找
        File dir = context.getExternalCacheDir();
        // Legacy data lives under the external cache directory, not the files directory. Unlike
        // getMediaCachePath, this lookup is not wrapped in try.
        if (dir != null) {
            rst = new File(buildExternalPath(dir.getAbsolutePath(), subDir));
        } else {
            if (FileUtils2.isSdcardAvailable()) {
                rst = new File(buildInternalPath(context, "cache", subDir));
            }
        }
        // Returns the directory only if it exists, so callers never receive a path to a missing
        // location.
        if (FileUtils2.isFileExists2(rst)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "getOldVersionMediaCacheDir isFileExists is true" + " path = " + rst.getAbsolutePath());
            }
        } else {
            if (DEBUG) {
                LogUtils.debug(TAG, "getOldVersionMediaCacheDir isFileExists is false");
            }
            rst = null;
        }

        return rst;
    }

    @NonNull
    private static String buildExternalPath(String externalPath, String subDir) {
        // Example: ("/x/cache", "cacheVideotemp") gives "/x/cache/mtAd/cacheVideotemp".
        return externalPath + File.separator + APP_DIR + File.separator + subDir;
    }

    @NonNull
    private static String buildInternalPath(@NonNull Context context, String firstDir, String subDir) {
        // 最终会是这样，/sdcard/Android/data/包名/cache/mtAd/cacheImagefinish/
        return FileUtils2.getExternalStoragePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() +
                File.separator + firstDir + File.separator + APP_DIR + File.separator
                + subDir;
    }
}
