/*
 * Checks the url and the storage, then queues a system download into the public Downloads folder
 * under a name guessed from the url. It records the download id against the url, shows a start
 * toast and tells the listener where the file will land.
 */
package com.renvozo.scheme.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.scheme.R;
import com.renvozo.scheme.utils.Utils;
import com.renvozo.webview.download.DownloadApkListener;

import java.io.File;

/**
 * Downloads an APK into the public Downloads folder through the system DownloadManager.
 */
public class DownloadHelper extends com.renvozo.webview.download.DownloadHelper {
    private static final String TAG = "DownloadHelper";

    /**
     * @return false for an empty url, a url already queued, no writable Downloads folder, or a
     * failed request
     */
    public static boolean downloadApk(Context context, String url, DownloadApkListener listener) {
        // Returns before touching storage when there is nothing to fetch or when isDownloading
        // already reports this url.
        if (context == null || TextUtils.isEmpty(url) || isDownloading(url)) {
            Utils.w(TAG, "not downloading " + url);
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Storage must be mounted and the folder must exist or be created; mkdirs runs only when
        // it is not already a directory.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !(dir.isDirectory() || dir.mkdirs())) {
            return false;
        }
        Context app = context.getApplicationContext();
        // The name is guessed from the url alone, e.g. a url ending in /files/app.apk gives
        // app.apk. It serves as both the title and the file name.
        String appName = URLUtil.guessFileName(url, null, null);
        try {
            DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(appName);
            request.setMimeType("application/vnd.android.package-archive");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long id = downloadManager.enqueue(request);
            // Recorded only after enqueue succeeds, so a failed request leaves no entry in the
            // map.
            sDownloadMap.put(id, url);
            // Built from the same folder and name given to the request, so the listener gets the
            // file's final location.
            String path = dir.getPath() + File.separator + appName;
            Toast.makeText(app, app.getString(R.string.meitu_scheme_start_download) + appName, Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onDownloadStart(url, path);
            }
            return true;
        } catch (Exception e) {
            Utils.e(TAG, "download failed " + e);
            Toast.makeText(app, app.getString(R.string.meitu_scheme_download_failed), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
