/*
 * Keeps local copies of H5 web modules by unzipping either bundled asset zips or downloaded zips
 * into per-module folders under one root directory. Whether to re-extract is decided by comparing
 * the folder's current modification time and size, the app version code and the asset zip size
 * against values stored in the WEB_H5 preferences table. Downloads run through downloadModule,
 * which asks a MTCommandScriptListener to fetch a zip into Download/<modular> and records its file
 * name. checkModularUpdateIfNeed then extracts on a background thread, doing the common module
 * first and then the named module, and it prefers a pending downloaded zip over the asset. The
 * static fields track extraction state and whether a download is running, and they cache the total
 * memory; the remaining helpers cover a key-value file cache, memory probing, JSON validation and
 * a host whitelist.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.app.ResourcesUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.io.SharedPreferencesUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.WebH5Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTCommandWebH5Utils {

    public static final String TAG = "MTCommandWebH5Utils";

    /**
     * Preference key prefixes. Each one is joined with the upper-cased module name (time, size,
     * pending zip name) or asset path (zip size, version), so "topic" and "TOPIC" share the same
     * entries.
     */
    private static final String KEY_MODULAR_MODIFY_TIME = "KEY_MODULAR_MODIFY_TIME";
    private static final String KEY_MODULAR_MODIFY_SIZE = "KEY_MODULAR_MODIFY_SIZE";
    private static final String KEY_MODULAR_ZIP_SIZE = "KEY_MODULAR_ZIP_SIZE";
    private static final String KEY_MODULAR_ZIP_VERSION = "KEY_MODULAR_ZIP_VERSION";
    public static final String KEY_TOPIC_NEW_ZIP_FILE_NAME = "KEY_TOPIC_NEW_ZIP_FILE_NAME";

    public static final String H5_FOLDER = "webH5";
    private static final String EXTERNAL_H5_COMMON_FOLDER = "common";
    private static final String EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER = "Download";
    private static final String EXTERNAL_H5_CACHE_FOLDER = "Cache";
    /**
     * On Android this is webH5/common.zip inside the assets. The same string is also the suffix of
     * the preference keys that hold the common zip's stored size and version.
     */
    private static final String ASSETS_H5_COMMON_FILE_PATH = H5_FOLDER + File.separator + EXTERNAL_H5_COMMON_FOLDER + ".zip";

    public static final String SP_TABLE_NAME = "WEB_H5";

    /**
     * Status codes passed to IOnWebViewModularUncompressListener. Within this class
     * sUncompressModuleState is only ever set to NONE, START or ZIPPING.
     */
    public static final int MODULAR_UNCOMPRESS_NONE = 1001;
    public static final int MODULAR_UNCOMPRESS_START = 1002;
    public static final int MODULAR_UNCOMPRESS_ZIPPING = 1003;
    public static final int MODULAR_UNCOMPRESS_SUCCESS = 1004;
    public static final int MODULAR_UNCOMPRESS_FAILED = 1005;

    /**
     * NONE means idle. Any other value makes uncompressModularIfNeed return at once, and each of
     * its return paths after the guard sets it back to NONE.
     */
    private static int sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
    /**
     * Set while a download request is outstanding. It is cleared by the download callbacks or by
     * the early returns in downloadModule, and while it is set, new download requests are ignored.
     */
    private static boolean sDownloadModuleStaring = false;
    /**
     * Total RAM in MB, cached by getTotalMemory. A value of 0 means it has not been read yet.
     */
    private static int sTotalMemory = 0;

    /**
     * The async flag is true only for the final SUCCESS or FAILED that follows an actual
     * extraction. Every other notification passes false, including the SUCCESS sent when no
     * extraction was needed.
     */
    public interface IOnWebViewModularUncompressListener {

        /**
         * @param status {@link #MODULAR_UNCOMPRESS_NONE}、{@link #MODULAR_UNCOMPRESS_START}
         *               {@link #MODULAR_UNCOMPRESS_SUCCESS}、{@link #MODULAR_UNCOMPRESS_FAILED}
         *               、{@link #MODULAR_UNCOMPRESS_ZIPPING}
         * @param async  是否异步
         */
        void onWebViewModularUncompressStatusChange(int status, boolean async);
    }

    /**
     * Returns <root>/<modular> without checking that it exists. Returns null when the root folder
     * cannot be obtained.
     */
    public static File getH5ModularPath(String modular) {
        File webH5Path = getWebH5Path();
        return webH5Path == null ? null : new File(webH5Path, modular);
    }

    /**
     * Screen width in pixels divided by density, truncated to an int. For example, 1080 px at
     * density 3.0 gives 360.
     */
    public static int getDevicePhysicsWidth() {
        return (int) (DeviceUtils.getScreenWidth() / DeviceUtils.getDensityValue());
    }

    /**
     * Downloaded zips wait here, in <root>/Download/<modular>, until uncompressModularIfNeed
     * extracts and deletes them.
     */
    private static File getH5DownloadPath(String modular) {
        File webH5Path = getWebH5Path();
        return webH5Path == null ? null : new File(webH5Path, EXTERNAL_H5_MODULAR_DOWNLOAD_FOLDER + File.separator + modular);
    }

    /**
     * Folder that holds the files written by saveKeyValue2File.
     */
    private static File getH5CachePath() {
        File webH5Path = getWebH5Path();
        return webH5Path == null ? null : new File(webH5Path, EXTERNAL_H5_CACHE_FOLDER);
    }

    /**
     * The getters return 0 (null for the zip name) for an empty name or a missing preference. A 0
     * is read elsewhere as "never recorded".
     */
    private static long getModularPathLastModifyTime(String modular) {
        return TextUtils.isEmpty(modular) ?
                0 :
                SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_MODIFY_TIME + modular.toUpperCase(), 0L);
    }

    private static long getModularPathLastDirSize(String modular) {
        return TextUtils.isEmpty(modular) ?
                0 :
                SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_MODIFY_SIZE + modular.toUpperCase(), 0L);
    }

    private static long getAssetsModularLastSize(String assetsPath) {
        return TextUtils.isEmpty(assetsPath) ?
                0 :
                SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_ZIP_SIZE + assetsPath.toUpperCase(), 0L);
    }

    private static int getAssetsModularLastVersion(String assetsPath) {
        return TextUtils.isEmpty(assetsPath) ?
                0 :
                SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_MODULAR_ZIP_VERSION + assetsPath.toUpperCase(), 0);
    }

    /**
     * Empty names are ignored. A non-positive time is also ignored, so a lastModified() result of
     * 0 never overwrites a stored value.
     */
    private static void setModularLastModifyTime(String modular, long lastModifyTime) {
        if (TextUtils.isEmpty(modular) || lastModifyTime <= 0) {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_TIME + modular.toUpperCase(), lastModifyTime);
    }

    /**
     * Unlike the time setter, this stores any size, 0 included. judgeIsNeedUnZipModular treats a
     * stored size of 0 as "must re-extract".
     */
    private static void setModularLastDirSize(String modular, long lastDirSize) {
        if (TextUtils.isEmpty(modular)) {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_MODIFY_SIZE + modular.toUpperCase(), lastDirSize);
    }

    private static void setAssetsModularLastSize(String assetsPath, long lastSize) {
        if (TextUtils.isEmpty(assetsPath)) {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_SIZE + assetsPath.toUpperCase(), lastSize);
    }

    private static void setAssetsModularLastVersion(String assetsPath, int lastVersion) {
        if (TextUtils.isEmpty(assetsPath)) {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_MODULAR_ZIP_VERSION + assetsPath.toUpperCase(), lastVersion);
    }

    /**
     * Uses the configured WebH5Config folder when one is set, and otherwise <app external files
     * dir>/webH5.
     */
    private static File getWebH5Path() {
        File file;
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        if (webH5Config == null || TextUtils.isEmpty(webH5Config.getWebH5DirPath())) {
            File baseDir = BaseApplication.getApplication().getExternalFilesDir(null);
            file = new File(baseDir, H5_FOLDER);
        } else {
            file = new File(webH5Config.getWebH5DirPath());
        }
        // If a plain file sits where the folder should be, it is deleted, and null is returned
        // when the delete fails. A missing folder is created with mkdirs, and null is returned
        // when that fails.
        if (file.exists() && file.isFile() && !file.delete()) {
            file = null;
        } else if (!file.exists() && !file.mkdirs()) {
            file = null;
        }
        return file;
    }

    /**
     * Joins the module folder with a relative index path. For example, "topic" and "index.html"
     * give <root>/topic/index.html. Returns null when either argument is empty or the root is
     * unavailable.
     */
    public static String getAbsoluteIndexPath(String modular, String indexPath) {
        if (!TextUtils.isEmpty(modular) && !TextUtils.isEmpty(indexPath)) {
            File modularPath = getH5ModularPath(modular);
            return modularPath != null ? new File(modularPath, indexPath).getAbsolutePath() : null;
        } else {
            return null;
        }
    }

    /**
     * Does nothing unless external storage reports MEDIA_MOUNTED, in which case the listener is
     * never called. Otherwise the check and extraction run on a new named thread, so listener
     * callbacks arrive on that thread.
     */
    public static void checkModularUpdateIfNeed(final String modular, final String assetsModularFilePath, final IOnWebViewModularUncompressListener onWebViewModularUncompressListener) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uncompressModularIfNeed(modular, assetsModularFilePath, onWebViewModularUncompressListener);
                }
            }, "CommonWebView-uncompressModularIfNeed").start();
        }
    }

    /**
     * Static synchronized, so it shares the class lock with both downloadModule overloads, and a
     * download request waits while an extraction holds the lock. It only proceeds from NONE; if
     * the state is ZIPPING, the listener is told ZIPPING and the call returns.
     */
    private synchronized static void uncompressModularIfNeed(String modular, String assetsModularFilePath, IOnWebViewModularUncompressListener onWebViewModularUncompressListener) {
        if (sUncompressModuleState == MODULAR_UNCOMPRESS_NONE) {
            sUncompressModuleState = MODULAR_UNCOMPRESS_START;
        } else {
            if (sUncompressModuleState == MODULAR_UNCOMPRESS_ZIPPING) {
                if (onWebViewModularUncompressListener != null) {
                    onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, false);
                }
            }
            return;
        }
        // The common module has to be ready before any named module is handled. If it fails,
        // FAILED is reported and the named module is not touched.
        if (!uncompressCommonModularIfNeed()) {
            if (onWebViewModularUncompressListener != null) {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED, false);
            }
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            return;
        }
        // With no module name, only the common module is checked and the listener gets no
        // callback.
        if (TextUtils.isEmpty(modular)) {
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            return;
        }
        File modularPath = getH5ModularPath(modular);
        if (modularPath == null) {
            sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
            return;
        }
        // A pending downloaded zip takes priority. Otherwise the asset zip is used when the folder
        // is missing or changed, when the app version code differs, or when the asset zip size
        // differs.
        boolean isZipping = false;
        File h5DownloadPath = getH5DownloadPath(modular);
        File localZipFile = null;
        if (h5DownloadPath != null) {
            // The pending name is written by downloadModule after a successful download. If that
            // file is gone, the record is cleared so it is not looked for again.
            String newZipFileName = getModularNewZipFileName(modular);
            if (!TextUtils.isEmpty(newZipFileName)) {
                localZipFile = new File(h5DownloadPath, newZipFileName);
                if (localZipFile.exists()) {
                    Utils.d(TAG, modular + "模块存在在线新版本");
                    isZipping = true;
                } else {
                    Utils.d(TAG, modular + "模块新版本下载文件已丢失");
                    setModularNewZipFileName(modular, null);
                    localZipFile = null;
                }
            }
        }
        // The asset checks are skipped when no asset path is given. downloadModule passes null
        // here, so on that route only a pending downloaded zip can trigger extraction.
        if (!isZipping && !TextUtils.isEmpty(assetsModularFilePath)) {
            if (!modularPath.exists()) {
                Utils.d(TAG, modular + "模块不存在");
                isZipping = true;
            } else if (judgeIsNeedUnZipModular(modularPath, getModularPathLastModifyTime(modular), getModularPathLastDirSize(modular))) {
                Utils.d(TAG, modular + "模块最后修改时间不一致，重新解压");
                FileUtils.deleteDirectory(modularPath, true);
                isZipping = true;
            } else {
                // The stored version defaults to 0. On the first check with, for example, version
                // code 57, the values 0 and 57 differ, so the module is extracted.
                int lastVersion = getAssetsModularLastVersion(assetsModularFilePath);
                int currentVersion = AppUtils.getApkVersionCode();
                if (currentVersion != lastVersion) {
                    Utils.d(TAG, assetsModularFilePath + "模块最后版本号不一致，重新解压");
                    isZipping = true;
                } else {
                    long lastModuleZipSize = getAssetsModularLastSize(assetsModularFilePath);
                    long nowModuleZipSize = getAssetsFileSize(assetsModularFilePath);
                    if (nowModuleZipSize != lastModuleZipSize) {
                        Utils.d(TAG, assetsModularFilePath + "模块最后zip大小不一致，重新解压");
                        isZipping = true;
                    }
                }
            }
        }
        // ZIPPING is reported on the same thread before extraction starts. The final SUCCESS or
        // FAILED follows after the finally block.
        if (isZipping) {
            sUncompressModuleState = MODULAR_UNCOMPRESS_ZIPPING;
            if (onWebViewModularUncompressListener != null) {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_ZIPPING, false);
            }
            boolean success = false;
            InputStream inputStream = null;
            // Only measured for asset streams, using available(). getAssetsFileSize measures the
            // same way, so the stored and current sizes are comparable.
            int zipFileSize = 0;
            try {
                if (localZipFile != null) {
                    inputStream = new FileInputStream(localZipFile);
                } else {
                    inputStream = BaseApplication.getApplication().getAssets().open(assetsModularFilePath);
                    zipFileSize = inputStream.available();
                }
                success = uncompressZipFileInputStream(inputStream, modularPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The downloaded zip is deleted and its pending record cleared whether extraction
                // succeeded or failed, so the same file is never extracted twice.
                if (localZipFile != null) {
                    FileUtils.deleteFile(localZipFile);
                    setModularNewZipFileName(modular, null);
                    Utils.d(TAG, modular + "模块删除在线压缩包文件");
                }
                Utils.d(TAG, modular + "模块解压" + (success ? "成功" : "失败"));
                // On success, the folder's modification time and total size become the baseline
                // for later judgeIsNeedUnZipModular checks.
                if (success) {
                    long lastModifyTime = modularPath.lastModified();
                    if (lastModifyTime > 0) {
                        Utils.d(TAG, modular + "模块设置最后修改时时间");
                        setModularLastModifyTime(modular, lastModifyTime);
                    }
                    setModularLastDirSize(modular, Utils.getDirSize(modularPath));
                    // The asset size and version are stored only when the asset was the source.
                    // After extracting a downloaded zip they keep their old values.
                    if (localZipFile == null && !TextUtils.isEmpty(assetsModularFilePath)) {
                        setAssetsModularLastSize(assetsModularFilePath, zipFileSize);
                        setAssetsModularLastVersion(assetsModularFilePath, AppUtils.getApkVersionCode());
                    }
                }
            }
            if (onWebViewModularUncompressListener != null) {
                onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(success ? MODULAR_UNCOMPRESS_SUCCESS : MODULAR_UNCOMPRESS_FAILED, true);
            }
        } else if (onWebViewModularUncompressListener != null) {
            onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_SUCCESS, false);
        }
        // Back to idle, so the next call can start a new check.
        sUncompressModuleState = MODULAR_UNCOMPRESS_NONE;
    }

    /**
     * Returns the available() count of the asset stream, or 0 if it cannot be opened. A missing
     * asset therefore reads as 0, which equals the default stored size.
     */
    private static long getAssetsFileSize(String assetsFilePath) {
        InputStream inputStream = null;
        try {
            inputStream = ResourcesUtils.getResources().getAssets().open(assetsFilePath);
            return inputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Applies the same folder, version and size checks to the fixed common module, which is always
     * taken from assets. Returns true when nothing needed doing or extraction succeeded, and false
     * only when the root folder is unavailable or extraction fails.
     */
    private static boolean uncompressCommonModularIfNeed() {
        boolean isZipping = false;
        boolean success = true;
        File commonModularPath = getH5ModularPath(EXTERNAL_H5_COMMON_FOLDER);
        if (commonModularPath != null) {
            // Read once so that the value compared is also the value stored after a successful
            // extraction.
            int currentVersion = AppUtils.getApkVersionCode();
            if (!commonModularPath.exists()) {
                Utils.d(TAG, "通用模块不存在");
                isZipping = true;
            } else {
                if (judgeIsNeedUnZipModular(commonModularPath, getModularPathLastModifyTime(EXTERNAL_H5_COMMON_FOLDER), getModularPathLastDirSize(EXTERNAL_H5_COMMON_FOLDER))) {
                    Utils.d(TAG, "通用模块最后修改时间不一致，重新解压");
                    FileUtils.deleteDirectory(commonModularPath, true);
                    isZipping = true;
                } else if (currentVersion != getAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH)) {
                    Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH + "模块最后版本号不一致，重新解压");
                    isZipping = true;
                } else {
                    long lastModuleZipSize = getAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH);
                    long nowModuleZipSize = getAssetsFileSize(ASSETS_H5_COMMON_FILE_PATH);
                    if (nowModuleZipSize != lastModuleZipSize) {
                        Utils.d(TAG, ASSETS_H5_COMMON_FILE_PATH + "模块最后zip大小不一致，重新解压");
                        isZipping = true;
                    }
                }
            }
            if (isZipping) {
                InputStream inputStream = null;
                int zipFileSize = 0;
                try {
                    inputStream = BaseApplication.getApplication().getAssets().open(ASSETS_H5_COMMON_FILE_PATH);
                    zipFileSize = inputStream.available();
                    success = uncompressZipFileInputStream(inputStream, commonModularPath);
                } catch (IOException e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Utils.d(TAG, "通用模块解压" + (success ? "成功" : "失败"));
                    if (success) {
                        long lastModifyTime = commonModularPath.lastModified();
                        if (lastModifyTime > 0) {
                            Utils.d(TAG, "通用模块设置最后修改时时间:" + lastModifyTime);
                            setModularLastModifyTime(EXTERNAL_H5_COMMON_FOLDER, lastModifyTime);
                        }
                        setModularLastDirSize(EXTERNAL_H5_COMMON_FOLDER, Utils.getDirSize(commonModularPath));
                        setAssetsModularLastVersion(ASSETS_H5_COMMON_FILE_PATH, currentVersion);
                        setAssetsModularLastSize(ASSETS_H5_COMMON_FILE_PATH, zipFileSize);
                        Utils.d(TAG, "通用模块设置最后zip信息 size:" + zipFileSize + " version:" + currentVersion);
                    }
                }
            }
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Streams every entry of the zip into unzipDir and returns true only when all entries were
     * written. Any exception, including the IOException from checkZipEntryInsideDir, returns false
     * and leaves any files already written in place. Closing the ZipInputStream also closes the
     * stream that was passed in.
     */
    public static boolean uncompressZipFileInputStream(InputStream inputStream, File unzipDir) {
        boolean success = false;
        OutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            String fileName;
            Utils.d(TAG, "unzipFile unzipDirectory = " + unzipDir.getAbsolutePath());
            zipInputStream = new ZipInputStream(inputStream);
            if (!unzipDir.exists()) {
                if (!unzipDir.mkdirs()) {
                    Utils.d(TAG, "unzipFile.mkdirs() fail");
                    return false;
                }
            }
            // The canonical form is computed once so that each entry's canonical path can be
            // compared against it.
            String unzipDirPath = unzipDir.getCanonicalPath();
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                fileName = new String(zipEntry.getName().getBytes());
                if (zipEntry.isDirectory()) {
                    File file = new File(unzipDir, fileName);
                    checkZipEntryInsideDir(unzipDirPath, file);
                    if (!file.exists()) {
                        if (!file.mkdirs()) {
                            return false;
                        }
                    }
                } else {
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file receives exactly its own bytes.
                    File file = new File(unzipDir, fileName);
                    checkZipEntryInsideDir(unzipDirPath, file);
                    outputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[4 * 1024];
                    int length;
                    while ((length = zipInputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    // Closed per entry, so the finally block only ever has the most recently
                    // opened stream left to close.
                    outputStream.close();
                }
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Rejects zip entries whose target path lies outside the unzip directory.
     */
    private static void checkZipEntryInsideDir(String unzipDirPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // The separator is appended so that a sibling folder sharing the prefix is rejected. With
        // unzip dir /d/web, an entry resolving to /d/web2/x fails, while /d/web/x passes.
        if (!filePath.equals(unzipDirPath) && !filePath.startsWith(unzipDirPath + File.separator)) {
            throw new IOException("unzipFile illegal entry: " + file.getPath());
        }
    }

    /**
     * Same as the full overload with disableRefresh set to false.
     */
    public static synchronized void downloadModule(Context context, final String modular, final String moduleUrl, final IOnWebViewModularUncompressListener onWebViewModularUncompressListener, MTCommandScriptListener commandScriptListener) {
        downloadModule(context, modular, moduleUrl, onWebViewModularUncompressListener, commandScriptListener, false);
    }

    /**
     * Ignored when the module or URL is empty, or while another download is in progress. The local
     * zip name is generated from the URL, and a request whose name matches the pending name is
     * dropped without any callback.
     */
    public static synchronized void downloadModule(Context context, final String modular, final String moduleUrl, final IOnWebViewModularUncompressListener onWebViewModularUncompressListener, MTCommandScriptListener commandScriptListener, final boolean disableRefresh) {
        if (TextUtils.isEmpty(modular) || TextUtils.isEmpty(moduleUrl) || sDownloadModuleStaring) {
            return;
        }
        sDownloadModuleStaring = true;
        final String localName = FileNameGenerator.generate(moduleUrl) + ".zip";
        if (localName.equals(getModularNewZipFileName(modular))) {
            sDownloadModuleStaring = false;
            return;
        }
        // The pending record is cleared before downloading, so a file from a failed or partial
        // download is never picked up as ready.
        setModularNewZipFileName(modular, null);
        File saveDir = getH5DownloadPath(modular);
        if (saveDir == null) {
            sDownloadModuleStaring = false;
            return;
        }
        final File savePath = new File(saveDir, localName);
        Utils.d(TAG, "downloadModule: savePath " + savePath.getAbsolutePath());
        // When disableRefresh is true, no START is sent and nothing is extracted after success.
        // The zip stays pending until the next checkModularUpdateIfNeed for that module.
        if (!(disableRefresh) && onWebViewModularUncompressListener != null) {
            onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_START, false);
        }
        if (commandScriptListener != null) {
            commandScriptListener.onDownloadFile(context, moduleUrl, savePath.getAbsolutePath(), new MTCommandScriptListener.DownloadCallback() {
                @Override
                public void onSuccess() {
                    Utils.d(TAG, "downloadModule: success " + localName);
                    // The name is recorded before the flag is cleared and extraction starts with a
                    // null asset path, so uncompressModularIfNeed finds the new zip.
                    setModularNewZipFileName(modular, localName);
                    sDownloadModuleStaring = false;
                    if (!disableRefresh) {
                        checkModularUpdateIfNeed(modular, null, onWebViewModularUncompressListener);
                    }
                }

                @Override
                public void onError() {
                    sDownloadModuleStaring = false;
                    if (!disableRefresh) {
                        if (onWebViewModularUncompressListener != null) {
                            onWebViewModularUncompressListener.onWebViewModularUncompressStatusChange(MODULAR_UNCOMPRESS_FAILED, false);
                        }
                    }
                }
            });
        } else {
            // Without a listener to download through, the flag is cleared so later requests are
            // not blocked.
            sDownloadModuleStaring = false;
        }
    }

    /**
     * In developer mode only the modification time is compared. Otherwise the time must match, the
     * stored size must be positive and the current size must equal it; a stored size of 0
     * therefore always forces re-extraction.
     */
    private static boolean judgeIsNeedUnZipModular(File modularPath, long lastModifyTime, long lastDirSize) {
        boolean isNeedUnZipModular;
        if (CommonWebView.getIsForDeveloper()) {
            isNeedUnZipModular = modularPath.lastModified() != lastModifyTime;
        } else {
            isNeedUnZipModular = !(modularPath.lastModified() == lastModifyTime && lastDirSize > 0 && Utils.getDirSize(modularPath) == lastDirSize);
        }
        return isNeedUnZipModular;
    }

    /**
     * Name of the downloaded zip waiting to be extracted, or null when none is pending.
     */
    private static String getModularNewZipFileName(String modular) {
        return TextUtils.isEmpty(modular) ?
                null :
                SharedPreferencesUtils.getSharedPreferencesValue(SP_TABLE_NAME, KEY_TOPIC_NEW_ZIP_FILE_NAME + modular.toUpperCase(), null);
    }

    private static void setModularNewZipFileName(String modular, String modularNewZipFileName) {
        if (TextUtils.isEmpty(modular)) {
            return;
        }
        SharedPreferencesUtils.setSharedPreferences(SP_TABLE_NAME, KEY_TOPIC_NEW_ZIP_FILE_NAME + modular.toUpperCase(), modularNewZipFileName);
    }

    /**
     * The map is serialized to JSON with GsonHelper. A null map is stored as "{}".
     */
    public static void saveKeyValue2File(String key, HashMap<String, String> keyValue) {
        saveKeyValue2File(key, keyValue == null ? "{}" : GsonHelper.getInstance().toJson(keyValue));
    }

    /**
     * The file name under the Cache folder is generated from the key. The old file is deleted
     * first, so passing an empty value removes the entry.
     */
    public static void saveKeyValue2File(String key, String valueStr) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        File savePath = getH5CachePath();
        if (savePath == null) {
            return;
        }
        String generatorName = FileNameGenerator.generate(key);
        File file = new File(savePath, generatorName);
        FileUtils.deleteFile(file);
        if (!TextUtils.isEmpty(valueStr)) {
            FileUtils.writeStringToFile(valueStr, file.getAbsolutePath());
            Utils.d(TAG, "saveKeyValue2File key:" + key + " value:" + valueStr);
        }
    }

    /**
     * Returns the whole file content, or null when the key is empty, the file is missing or
     * reading fails.
     */
    public static String getKeyValueFromFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String generatorName = FileNameGenerator.generate(key);
        File savePath = getH5CachePath();
        File file = new File(savePath, generatorName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            return StreamUtils.inputStream2String(fileInputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * totalMemorySize is in MB, as returned by getTotalMemory. A device counts as low-end below
     * API 19 (KITKAT) or below 1024 MB, so the 1024 fallback is not treated as low-end.
     */
    public static boolean isLowerMachine(final int totalMemorySize) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || totalMemorySize < 1024;
    }

    /**
     * Parses the first line of /proc/meminfo, such as "MemTotal:  3903744 kB", taking the text
     * between ':' and the first 'k' as kilobytes; for example, 3903744 / 1024 = 3812 MB. The
     * result is cached, and 1024 is used when reading or parsing fails.
     */
    public static int getTotalMemory() {
        if (sTotalMemory > 0) {
            return sTotalMemory;
        }
        String str1 = "/proc/meminfo";
        String str2 = null;
        long initial_memory;
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(str1), 8);
            str2 = localBufferedReader.readLine();// meminfo
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (str2 != null) {
            try {
                int startIndex = str2.indexOf(':');
                int endIndex = str2.indexOf('k');
                str2 = str2.substring(startIndex + 1, endIndex).trim();

                initial_memory = Long.parseLong(str2);// KB
                // Clamps very large values so the cast to int cannot overflow.
                if (initial_memory / 1024 > Integer.MAX_VALUE) {
                    sTotalMemory = Integer.MAX_VALUE;
                } else {
                    sTotalMemory = (int) (initial_memory / 1024);
                }
            } catch (Exception e) {
                sTotalMemory = 0;
            }
        }

        if (sTotalMemory <= 0) {
            Debug.e(TAG, "get memory fail, use default value 1024MB");
            sTotalMemory = 1024;
        }

        return sTotalMemory;

    }

    /**
     * An empty or null string counts as valid. Any other string is valid if it parses as either a
     * JSON object or a JSON array.
     */
    public static boolean isJSONValid(String jsonInString) {
        if (!TextUtils.isEmpty(jsonInString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonInString);
            } catch (JSONException ex) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonInString);
                } catch (JSONException ex1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Test and developer modes allow every URL. Otherwise only http or https URLs with a non-empty
     * host pass, and the host must match one of the extra whitelist entries from CommonWebView or
     * one of the built-in domains.
     */
    public static boolean isWhiteListHost(String url) {
        if (CommonWebView.getIsForTest() || CommonWebView.getIsForDeveloper()) {
            return true;
        } else if (!TextUtils.isEmpty(url)) {
            if (URLUtil.isNetworkUrl(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (TextUtils.isEmpty(host)) {
                    return false;
                } else {
                    ArrayList<String> extraHostWhiteList = CommonWebView.getExtraHostWhiteList();
                    if (extraHostWhiteList != null) {
                        for (String extraHost : extraHostWhiteList) {
                            if (extraHost != null && isHostInDomain(host, extraHost)) {
                                return true;
                            }
                        }
                    }
                    return isHostInDomain(host, "studio.example") ||
                            isHostInDomain(host, "clips.example") ||
                            isHostInDomain(host, "stats.example") ||
                            isHostInDomain(host, "storage.example") ||
                            isHostInDomain(host, "beauty.example");
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A domain with a leading dot matches the bare domain or any subdomain: ".b.example" matches
     * "b.example" and "a.b.example". A domain without the dot matches exactly or by a "." suffix,
     * so "b.example" matches "a.b.example" but not "xb.example".
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
