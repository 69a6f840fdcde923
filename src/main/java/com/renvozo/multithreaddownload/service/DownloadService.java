/*
 * startDownload packs the caller's type, the URL and an AppInfo into an intent. onStartCommand
 * turns that intent into a resumable DownloadRequest for a file in DownloadStorage's directory and
 * hands it to the DownloadManager with a BroadcastListener. The listener keeps that AppInfo
 * updated and broadcasts a copy of it on each event. The manager is initialised in onCreate, which
 * runs before any command arrives.
 */
package com.renvozo.multithreaddownload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.util.MD5Tool;
import com.renvozo.multithreaddownload.DownloadException;
import com.renvozo.multithreaddownload.DownloadListener2;
import com.renvozo.multithreaddownload.DownloadManager;
import com.renvozo.multithreaddownload.DownloadRequest;
import com.renvozo.multithreaddownload.entity.AppInfo;

import java.io.File;

/**
 * Runs app downloads on the DownloadManager and reports each state change as a local broadcast
 * (ACTION_DOWNLOAD_BROAD_CAST) with extra_position (the caller's type) and extra_app_info (a
 * snapshot of the AppInfo).
 */
public class DownloadService extends Service {

    /**
     * Receivers must register for this action with LocalBroadcastManager, because the broadcasts
     * are sent only inside the app process.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.renvozo.multithreaddownload.demo:action_download_broad_cast";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_APP_INFO = "extra_app_info";
    /**
     * Private, so a URL reaches the service only through startDownload.
     */
    private static final String EXTRA_URL = "extra_url";

    public static void startDownload(Context context, int type, String url, AppInfo appInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_POSITION, type);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APP_INFO, appInfo);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager.getInstance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_URL);
            AppInfo appInfo = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            // An intent without a URL or an AppInfo starts no download.
            if (!TextUtils.isEmpty(url) && appInfo != null) {
                // The URL from the extra replaces any URL already in the AppInfo, so broadcasts
                // carry the URL actually downloaded.
                appInfo.setUrl(url);
                DownloadRequest request = new DownloadRequest.Builder()
                        .setUrl(url)
                        .setFile(new File(DownloadStorage.getDir(this), fileName(url)))
                        .setResumable(true)
                        .setTag(url)
                        .build();
                DownloadManager.getInstance().download(request, url,
                        new BroadcastListener(intent.getIntExtra(EXTRA_POSITION, 0), appInfo, request.getFile().getPath()));
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service just to
        // redeliver this command.
        return START_NOT_STICKY;
    }

    /** The URL's last path segment when it names an .apk, else the URL's MD5 plus ".apk". */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // For example, a URL ending in "/files/app-1.2.apk" keeps "app-1.2.apk", while one ending
        // in "/get?id=5" has last segment "get" and becomes the MD5 of the whole URL plus ".apk".
        // Either way, the same URL always maps to the same file name.
        return name != null && name.endsWith(".apk") ? name : MD5Tool.getMD5(url) + ".apk";
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder: the service is only started, never bound.
        return null;
    }

    private class BroadcastListener implements DownloadListener2 {
        private final int position;
        private final AppInfo appInfo;

        BroadcastListener(int position, AppInfo appInfo, String path) {
            this.position = position;
            this.appInfo = appInfo;
            // The path is set once, to the target file, so every broadcast reports where the APK
            // is written.
            appInfo.setPath(path);
        }

        /**
         * The status is stored in the shared AppInfo, and a new object is copied from it field by
         * field. Later changes to the shared AppInfo therefore cannot alter a broadcast already
         * sent.
         */
        private void send(int status) {
            appInfo.setStatus(status);
            AppInfo snapshot = new AppInfo();
            snapshot.setUrl(appInfo.getUrl());
            snapshot.setIdentity(appInfo.getIdentity());
            snapshot.setVersionCode(appInfo.getVersionCode());
            snapshot.setStatus(status);
            snapshot.setProgress(appInfo.getProgress());
            snapshot.setPath(appInfo.getPath());
            snapshot.setPackageName(appInfo.getPackageName());
            Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_POSITION, position);
            intent.putExtra(EXTRA_APP_INFO, snapshot);
            LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
        }

        @Override
        public void onStart() {
            // The start is reported as waiting, not downloading. The first progress callback
            // switches the status.
            send(DownloadManager.STATUS_WAITING);
        }

        @Override
        public void onTotalLength(long length) {
        }

        @Override
        public void onProgress(long length, long delta, int percent) {
            // The manager's percent is stored as given, and the broadcast follows at once.
            appInfo.setProgress(percent);
            send(DownloadManager.STATUS_DOWNLOADING);
        }

        @Override
        public void onFinish(long length, boolean isCache) {
            // Only the progress is set here and no broadcast is sent, so the next send, such as
            // from onSuccess, carries 100.
            appInfo.setProgress(100);
        }

        @Override
        public void onError(DownloadException exception) {
            // The exception's code is used directly as the status value in the broadcast.
            send(exception.getCode());
        }

        @Override
        public void onPause() {
            send(DownloadManager.STATUS_PAUSED);
        }

        @Override
        public void onCancel() {
            // Progress is reset before sending, so receivers see status none with 0 percent.
            appInfo.setProgress(0);
            send(DownloadManager.STATUS_NONE);
        }

        @Override
        public void onSuccess() {
            send(DownloadManager.STATUS_COMPLETE);
        }
    }
}
