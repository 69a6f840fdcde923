/*
 * Shows one system notification per download, keyed by the hash of the file name, with a progress
 * bar while running and a success or failure state when it ends. Before posting, each update asks
 * the shared file store whether the file is still stored, and cancels the notification instead if
 * it is not. startTimes keeps the time of the first progress update per notification so the
 * displayed time stays fixed, and onTaskEnd discards it. Tasks marked to hide notifications never
 * post one.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.ArrayMap;

import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;
import com.renvozo.mobile.browser.lib.download.consumer.ui.DownloadActivity;

import java.util.List;

class NotificationListener implements DownloadCallback {

    private static final String CHANNEL_ID = "LibDownload";
    private static final String CHANNEL_NAME = "LibDownload";
    private Context context;
    private NotificationManager notificationManager;
    private ArrayMap<Integer, Long> startTimes = new ArrayMap<>();

    NotificationListener(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0. Creating one again with the same id does not add a
        // second channel, so building this listener twice is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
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
        // Only delete types 1 and 2 touch notifications, and even then only for files the store no
        // longer holds.
        if (type == 1 || type == 2) {
            for (DownloadResponse response : responses) {
                cancelIfRemoved(response.getRequestId(), response.getFileName());
            }
        }
    }

    @Override
    public void onTaskResumed(DownloadResponse task) {

    }

    @Override
    public void onTaskProgress(DownloadResponse task) {
        if (!task.isHideNotification() && !cancelIfRemoved(task.getRequestId(), task.getFileName())) {
            NotificationCompat.Builder builder = buildNotification(task);
            // The bar uses raw byte counts as max and progress, and the text shows the percentage
            // computed from the same two values.
            long position = task.getTotalOffset();
            long total = task.getTotalLength();
            builder.setContentText(DownloadFileUtils.getProgressPercent(position, total));
            builder.setProgress((int) total, (int) position, false);
            // onTaskEnd and cancelIfRemoved use the same id, so all three address one
            // notification; file names with equal hash codes share it.
            int uniqueId = task.getFileName().hashCode();
            // The first update records the start time and later ones reuse it, so the shown time
            // stays fixed; onTaskEnd clears the entry.
            Long recordTime = startTimes.get(uniqueId);
            long startTime = System.currentTimeMillis();
            if (recordTime != null) {
                startTime = recordTime;
            } else {
                startTimes.put(uniqueId, startTime);
            }
            builder.setWhen(startTime);
            notificationManager.notify(uniqueId, builder.build());
        }
    }

    @Override
    public void onTaskEnd(DownloadResponse task) {
        final int notificationId = task.getFileName().hashCode();
        // The start time is dropped before the hide and removal checks, so it is cleared even when
        // no notification is posted, and a later run starts with a fresh time.
        startTimes.remove(notificationId);
        if (!task.isHideNotification() && !cancelIfRemoved(task.getRequestId(), task.getFileName())) {
            NotificationCompat.Builder builder =  buildNotification(task);
            boolean shouldCancel = false;
            int endType = task.getEndType();
            // Retryable errors show the failure text. End type 0 shows the completion text, with
            // an open-file intent when one can be built. Any other end type removes the
            // notification.
            if (DownloadFileUtils.isRetryableError(endType)) {
                builder.setContentText(context.getString(R.string.lib_download_notification_fail));
            } else if (endType == 0) {
                builder.setContentText(context.getString(R.string.lib_download_notification_complete));
                PendingIntent openIntent = createCompleteIntent(task);
                if (openIntent != null) {
                    builder.setContentIntent(openIntent);
                }
            } else {
                shouldCancel = true;
            }
            // Not ongoing and auto-cancel, so the user can swipe the final notification away and a
            // tap dismisses it.
            builder.setAutoCancel(true).setOngoing(false);
            if (shouldCancel) {
                notificationManager.cancel(notificationId);
            } else {
                notificationManager.notify(notificationId, builder.build());
            }
        }
    }

    private NotificationCompat.Builder buildNotification(DownloadResponse task) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        int icon = R.drawable.lib_download_mt_browser_logo;
        // Ongoing keeps running downloads from being swiped away, and only-alert-once stops each
        // progress notify from sounding again.
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                .setContentTitle(task.getFileName()).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(icon).setContentIntent(createContentIntent())
                .setOnlyAlertOnce(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Applied only up to Android 6.0; the cast expects the logo drawable to be a
            // BitmapDrawable.
            Bitmap largeIcon = ((BitmapDrawable) context.getResources().getDrawable(icon, null)).getBitmap();
            builder.setLargeIcon(largeIcon);
        }
        return builder;
    }

    private boolean cancelIfRemoved(String requestId, String fileName) {
        // Returns true and cancels the notification for this file name when the file store does
        // not report the file as stored.
        boolean cancel = !DownloadManager.getInstance().getFileStore().isFileStored(fileName);
        if (cancel) {
            notificationManager.cancel(fileName.hashCode());
        }
        return cancel;
    }

    private PendingIntent createContentIntent() {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent for this activity intent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createCompleteIntent(DownloadResponse task) {
        Intent intent = DownloadFileUtils.createOpenFileIntent(context, task);
        PendingIntent pendingIntent = null;
        // Returns null when no open intent can be built; onTaskEnd then keeps the activity intent
        // set by buildNotification.
        if (intent != null) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }
}
