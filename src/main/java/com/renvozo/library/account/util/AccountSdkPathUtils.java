/*
 * Resolves and lazily caches the directory that the account SDK uses for cached files, and hands
 * out timestamped jpg paths inside its "crop" subfolder. getCachePath runs first on every path
 * request; it creates the directory and its marker file the first time and then returns the cached
 * string.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * sdk cache路径
 */

public class AccountSdkPathUtils {

    /**
     * Fallback root built from external storage, used only when the app's external cache dir
     * cannot be obtained.
     */
    private static final String DEFAULT_PACKAGENAME_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + "com.renvozo.account.sdk";
    private static final String DEFAULT_CACHE_PATH = DEFAULT_PACKAGENAME_PATH + "/cache";
    private static final String DEFAULT_CROP_CACHE = "crop";
    /**
     * Cached result of getCachePath; it stays null until the first call and is never reset
     * afterwards.
     */
    private static String mCachePath;

    /**
     * Prefers the application's external cache dir and falls back to DEFAULT_CACHE_PATH when that
     * is null; later calls skip all of this because mCachePath is set.
     */
    public static String getCachePath() {
        if (TextUtils.isEmpty(mCachePath)) {
            Context context = BaseApplication.getApplication().getApplicationContext();
            if (context != null) {
                File file = context.getExternalCacheDir();
                if (file != null) {
                    mCachePath = file.getPath();
                }
            }
            if (TextUtils.isEmpty(mCachePath)) {
                mCachePath = DEFAULT_CACHE_PATH;
            }
            File file = new File(mCachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // An empty ".nomedia" file tells the Android media scanner to skip this folder, so
            // cached crop images stay out of the gallery.
            FileUtils.createNewFile(mCachePath + "/" + ".nomedia");
        }
        return mCachePath;
    }

    /**
     * 获取 crop缓存文件夹
     *
     * @return crop缓存文件夹
     */
    private static String getCropCachePath() {
        // Creates the crop subfolder on demand, because it may not exist even when the cache root
        // does.
        File dir = new File(getCachePath(), DEFAULT_CROP_CACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * @return crop缓存文件夹中以当前时间命名的 jpg 文件路径
     */
    public static String generateCropPath() {
        String dir = getCropCachePath();
        // The name is "MT_" plus a yyyyMMdd_HHmmss timestamp in the default locale, so two calls
        // within the same second return the same path.
        String fileName = "MT_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        return dir + File.separator + fileName;
    }
}
