/*
 * Shows and removes one ongoing progress notification for an update download. show rebuilds and
 * posts the notification on every call under an id taken from the package name's hash, so repeated
 * calls update it in place. It also keeps the NotificationManager in a static field. cancel
 * removes that id and clears the field, so it does nothing before show or after an earlier cancel.
 */
package com.renvozo.mobile.browser.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renvozo.browser.R;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;

public class DownloadNotification {
    private static final int CHANNEL_ID = 512;
    private static int notificationId = 1;
    private static NotificationManager notificationManager;
    private static final String TAG = "UpdateNotificationManager";
    private static final int MAX_PROGRESS = 100;

    public static void show(Context context, int progress, String contentTitle, long when) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = getPackageHashCode(context);
        String channelIdString = String.valueOf(CHANNEL_ID);
        // Notification channels exist only from Android O. Recreating the same channel id on each
        // call does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "MeituBrowserPush";

            NotificationChannel mChannel = new NotificationChannel(channelIdString, name, NotificationManager.IMPORTANCE_HIGH);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelIdString);
        // A determinate bar out of 100, so progress is a percentage; the same number is formatted
        // into the content text.
        builder.setProgress(MAX_PROGRESS, progress, false);
        builder.setSmallIcon(R.drawable.module_widget_mt_browser_logo_144);
        builder.setContentTitle(contentTitle);
        builder.setOngoing(true);
        builder.setShowWhen(true);
        builder.setWhen(when);
        builder.setContentText(context.getString(R.string.meitu_update_notif_progress, progress));
        // Later updates of this id do not sound or vibrate again, even though the channel has high
        // importance.
        builder.setOnlyAlertOnce(true);
        notificationManager.notify(notificationId, builder.build());
    }

    public static void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            notificationManager = null;
            LogUtil.d("UpdateNotificationManagercancelDownloadNotification: " + notificationId);
        }
    }

    private static int getPackageHashCode(Context context) {
        return context.getPackageName().hashCode();
    }
}
