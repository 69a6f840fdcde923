/*
 * Reacts only to finished downloads: when a task ends fully downloaded, an APK is handed to the
 * file opener and any other file is sent to the system media scanner. The other callbacks do
 * nothing.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;

import java.util.List;

public class MediaScanListener implements DownloadCallback {

    private Context context;
    private MediaScannerConnection scannerConnection;

    MediaScanListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTaskEvent(DownloadRequest request, DownloadResponse task) {

    }

    @Override
    public void onTaskResumeRequested(DownloadResponse task) {

    }

    @Override
    public void onTaskPaused(DownloadResponse task) {

    }

    @Override
    public void onTasksRemoved(List<DownloadResponse> responses, int type) {

    }

    @Override
    public void onTaskResumed(DownloadResponse task) {

    }

    @Override
    public void onTaskProgress(DownloadResponse task) {

    }

    @Override
    public void onTaskEnd(DownloadResponse task) {
        // Both checks must hold: status type 2 and an offset equal to the total, for example
        // 1048576 of 1048576 bytes. An offset of 1048000 of 1048576 skips everything.
        if (task.getStatusType() == 2 &&
                task.getTotalOffset() == task.getTotalLength()) {
            if (DownloadFileUtils.isApkMimeType(task.getMimeType())) {
                DownloadFileUtils.openFile(context, task);
            } else {
                scanMedia(task);
            }
        }
    }

    private void scanMedia(final DownloadResponse task) {
        // The one-element array lets the anonymous client refer to the connection, which can only
        // be built after the client exists.
        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        MediaScannerConnection.MediaScannerConnectionClient client = new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                if (connection[0] != null) {
                    connection[0].disconnect();
                }
            }

            @Override
            public void onMediaScannerConnected() {
                // connect is asynchronous, so scanning starts here once the service binds. The
                // parent directory is scanned before the file itself, both with the task's MIME
                // type.
                if (connection[0] != null && connection[0].isConnected()) {
                    connection[0].scanFile(task.getParentPath(), task.getMimeType());
                    connection[0].scanFile(task.getFilePath(), task.getMimeType());
                }
            }
        };
        connection[0] = new MediaScannerConnection(context, client);
        // Keeps a reference to the most recent connection; each call replaces it.
        scannerConnection = connection[0];
        connection[0].connect();
    }
}
