/*
 * Puts a service in the foreground with a minimal auto-cancelling notification. On Android O and
 * later, a high-importance channel is created first and its id is passed to the builder; older
 * versions use the builder without a channel.
 */
package com.renvozo.mobile.browser.lib.download.consumer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class ForegroundNotifications {
    private static final String CHANNEL_ID = "download_foreground_channel_id";
    private static final String CHANNEL_NAME = "download_foreground_channel_name";
    /**
     * A fixed id, so every call targets the same foreground notification.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 2019_07_24;

    public static void startForegroundNotification(Service service, Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from O on; this call creates the channel before the builder
            // refers to its id.
            String channelId = createChannelId(context);
            builder = new Notification.Builder(service, channelId);
        } else {
            builder = new Notification.Builder(service);
        }
        builder.setContentTitle("Auto cancel")
                .setAutoCancel(true);
        // This call turns the service into a foreground service and shows the notification under
        // the fixed id.
        service.startForeground(FOREGROUND_NOTIFICATION_ID, builder.build());
    }

    /**
     * 创建前台下载通知渠道
     */
    private static String createChannelId(Context context) {
        // Stays empty below O, but the only caller reaches this method on O and later.
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists is allowed, so repeated calls do not
            // fail.
            notificationManager.createNotificationChannel(notificationChannel);
            id = CHANNEL_ID;
        }
        return id;
    }
}
