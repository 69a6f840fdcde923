/*
 * Queues APK and image downloads with the system DownloadManager, recording each returned id with
 * its source URL in sDownloadMap and its target path in sPathMap. downloadApk refuses a URL that
 * isDownloading still sees as active, makes sure the public Downloads folder exists, and deletes
 * any file already using the guessed name before enqueueing. downloadImage skips the duplicate
 * check and writes to a path from FileNameGenerator. Entries leave sDownloadMap only when
 * isDownloading finds their download finished, failed or unknown; this class never removes entries
 * from sPathMap.
 */
package com.renvozo.webview.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.R;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Starts downloads through DownloadManager and records, per download id, the source URL and the
 * target path in two static maps.
 */
public class DownloadHelper {
    private static final String TAG = "DownloadHelper";
    /**
     * Both maps are static and keyed by DownloadManager id, so they are shared by all callers for
     * the life of the process.
     */
    protected static HashMap<Long, String> sDownloadMap = new HashMap<>();
    protected static HashMap<Long, String> sPathMap = new HashMap<>();

    /**
     * Start downloading an apk.
     *
     * @param url download url
     * @return false:download fail,conditions:
     * 1.invalid url
     * 2.file is downloading
     * 3.can't create directory in SD-Card
     * 4.the download request failed
     */
    public static boolean downloadApk(String url) {
        return downloadApk(url, null);
    }

    public static boolean downloadApk(String url, DownloadApkListener l) {
        if (TextUtils.isEmpty(url)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }
        // Duplicates are matched by exact URL string against the recorded downloads still running.
        if (isDownloading(url)) {
            Utils.w(TAG, "file is downloading! so return. " + url);
            return false;
        }

        // Fails when external storage is not writeable or the Downloads folder cannot be created.
        if (!isFolderExist(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }
        final Context application = BaseApplication.getApplication();
        // Guessing the name also deletes any same-named file already in Downloads.
        String appName = getApkNameByUrl(url);
        try {
            DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(appName);
            request.setMimeType("application/vnd.android.package-archive");
            // The destination is set by name here and recomputed the same way below to record the
            // full path.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The maps are updated only after enqueue succeeds. An exception anywhere in the try,
            // such as the Request constructor rejecting a non-HTTP(S) URL, shows the failure toast
            // and returns false.
            long id = downloadManager.enqueue(request);
            sDownloadMap.put(id, url);
            String fileFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .getPath() + File.separator + appName;
            sPathMap.put(id, fileFullPath);
            Utils.d(TAG, "start download app: " + url);
            Utils.showToast(application.getString(R.string.meitu_webview_start_download) + appName);
            if (l != null) {
                // The listener is told only on success, after the start toast.
                l.onDownloadStart(url, fileFullPath);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(application.getString(R.string.meitu_webview_download_failed));
        }
        return false;
    }

    @Deprecated
    public static boolean downloadApp(String url) {
        return downloadApk(url);
    }

    public static boolean downloadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            Utils.w(TAG, "download url is null or length = 0");
            return false;
        }
        // Unlike downloadApk, no folder is created here; the path comes straight from
        // FileNameGenerator.
        if (!StorageUtils.isExternalStorageWriteable()) {
            Utils.w(TAG, "SD Card can not Write");
            return false;
        }
        final Context application = BaseApplication.getApplication();
        try {
            DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            File file = new File(FileNameGenerator.generateImageSavePath(url));
            request.setDestinationUri(Uri.fromFile(file));
            // Hidden from the Downloads UI but still offered to the media scanner. The MIME type
            // is guessed from the URL's file extension.
            request.setVisibleInDownloadsUi(false);
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
            request.allowScanningByMediaScanner();

            long id = downloadManager.enqueue(request);
            sDownloadMap.put(id, url);
            sPathMap.put(id, file.getPath());
            Utils.d(TAG, "start save image: " + url);

            Utils.showToast(application.getString(R.string.meitu_webview_saving));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(application.getString(R.string.meitu_webview_download_failed));
        }
        return false;
    }

    /**
     * A recorded download of this url that DownloadManager no longer holds, or that has succeeded
     * or failed, is forgotten, so the url can be downloaded again.
     */
    public static boolean isDownloading(String url) {
        // A URL that was never recorded returns false without querying DownloadManager.
        if (!sDownloadMap.containsValue(url)) {
            return false;
        }
        DownloadManager dm = (DownloadManager) BaseApplication.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Iterator<Map.Entry<Long, String>> it = sDownloadMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, String> entry = it.next();
            if (!url.equals(entry.getValue())) {
                continue;
            }
            boolean running = false;
            // Each recorded entry for this URL is checked by its own id.
            Cursor c = dm.query(new DownloadManager.Query().setFilterById(entry.getKey()));
            try {
                // An empty cursor, meaning DownloadManager no longer knows the id, leaves running
                // false, so the entry is removed. Pending, running and paused statuses all count
                // as running.
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    running = status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Returns at the first active entry, so later entries for the same URL are left
            // unchecked.
            if (running) {
                return true;
            }
            it.remove();
        }
        return false;
    }


    /**
     * Check that the directory exists on the external storage
     *
     * @param type Expected Directory type
     * @return true: directory type's directory exists,
     * false: SD-Card is Not Writeable or can't create directory
     */
    private static boolean isFolderExist(String type) {
        if (!StorageUtils.isExternalStorageWriteable()) {
            return false;
        }
        File directory = Environment.getExternalStoragePublicDirectory(type);
        // True when the directory exists or mkdirs creates it. A plain file with that name makes
        // mkdirs fail, giving false.
        return ((directory.exists() && directory.isDirectory()) || directory.mkdirs());
    }

    private static String getApkNameByUrl(String url) {
        String appName = URLUtil.guessFileName(url, null, null);
        // Fallback name used when no name is guessed from the URL.
        if (appName == null) {
            appName = "application.apk";
        }
        // Deletes a file of the same name under the public Downloads directory before
        // downloading; the delete result is only logged.
        String absolutedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + File.separator + appName;
        File file = new File(absolutedPath);
        if (file.exists()) {
            boolean ret = file.delete();
            Utils.w(TAG, appName + " apk file exist, delete it, result: " + ret);
        }
        return appName;
    }
}
