/*
 * Queues an APK download through the system DownloadManager into the public Downloads directory
 * and records it for the tracking inherited from DownloadHelper. downloadFile checks its inputs
 * and refuses a URL that is still downloading. It then makes sure the Downloads directory exists,
 * deletes any old file at the target path and enqueues the request. The returned id is stored
 * against both the URL and the relative path in the inherited sDownloadMap and sPathMap.
 */
package com.renvozo.business.ads.meitu.task;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.cache.disk.FileUtils2;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.download.DownloadHelper;

import java.io.File;

/**
 * 通过系统 DownloadManager 下载 apk
 */
public final class AdDownloadHelper extends DownloadHelper {
    private static final String TAG = "MtbDownloadHelper";

    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Only static methods are used, so no instance is created.
     */
    private AdDownloadHelper() {

    }

    /**
     * 下载文件到外部存储公共的download目录
     * {@link android.app.DownloadManager} 需要将文件指定在download目录
     *
     * @return 是否已加入下载队列
     */
    public static boolean downloadFile(String url, String path) {
        if (DEBUG) {
            LogUtils.debug(TAG, "downloadFile url=" + url + ",path=" + path);
        }

        // A URL among the recorded downloads still running is refused, so the same file is not
        // enqueued twice.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path) || isDownloading(url)) {
            return false;
        }

        // This is checked before the enqueue because setDestinationInExternalPublicDir puts the
        // file under this directory. If storage is not writable or the directory cannot be
        // created, false is returned and nothing is queued.
        if (!ensureDownloadDir(Environment.DIRECTORY_DOWNLOADS)) {
            return false;
        }

        final Context context = BaseApplication.getApplication();
        if (context == null) {
            return false;
        }

        boolean result = false;

        try {
            // Besides giving the notification title, this call deletes any file already at path,
            // so an earlier file there is not kept beside the new download.
            String fileName = resolveFileName(url, path);
            if (DEBUG) {
                LogUtils.debug(TAG, "downloadFile fileName=" + fileName);
            }
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager == null) {
                return false;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setMimeType("application/vnd.android.package-archive");
            // path is relative to the public Downloads directory, e.g. "ad/app.apk" lands in
            // Downloads/ad/app.apk; resolveFileName deletes that same location.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            long id = manager.enqueue(request);
            // Both maps are keyed by the enqueue id, so a later lookup by id can recover the
            // source URL and the local path.
            sDownloadMap.put(id, url);
            sPathMap.put(id, path);

            result = true;

        } catch (Exception e) {
            // Any failure from parsing the URL, enqueueing or storage access is logged and
            // reported as false rather than thrown.
            LogUtils.printException(e);
            result = false;
        }

        return result;
    }

    /**
     * 确认目标目录是否存在，如不存在尝试创建
     */
    private static boolean ensureDownloadDir(String dirType) {
        if (!TextUtils.isEmpty(dirType) && StorageUtils.isExternalStorageWriteable()) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // An existing directory is accepted as is; otherwise mkdirs must succeed, and a plain
            // file under that name makes it fail.
            boolean ensure = (dir.exists() && dir.isDirectory()) || dir.mkdirs();
            if (ensure) {
                return true;
            }
        }
        return false;
    }

    private static String resolveFileName(String url, String path) {
        String fileName = "";
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
            // With no Content-Disposition or MIME type, the name is guessed from the URL alone; a
            // null result is replaced by "file".
            fileName = URLUtil.guessFileName(url, null, null);
            if (fileName == null) {
                fileName = "file";
            }
            FileUtils2.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path));
        }
        return fileName;
    }

}
