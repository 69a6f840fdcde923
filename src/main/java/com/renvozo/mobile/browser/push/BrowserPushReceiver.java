/*
 * Receives messages from the push SDK and shows each one as a system notification; tapping it
 * opens the browser with the push data attached. onPush asks PushHelper2 for the open intent and
 * hands it to showNotification, which does nothing while push is turned off in BrowserSettings.
 * Clicks that the SDK reports are passed back to it through requestMsgClick.
 */
package com.renvozo.mobile.browser.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.browser.BrowserSettings;
import com.renvozo.browser.R;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.MeituPushReceiver;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public class BrowserPushReceiver extends MeituPushReceiver {

    /**
     * This value is 256. It serves as the notification channel id, as the string "256", and as the
     * notification id when the push id is not a number.
     */
    private static final int NOTIFICATION_CHANNEL_ID = 0x100;

    @Override
    protected void onReceiveToken(Context context, String s, PushChannel pushChannel) {
    }

    @Override
    protected void onPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        Intent intent = PushHelper2.getInstance().createOpenIntent(context, pushInfo);
        showNotification(context, pushInfo, intent);
    }


    private void showNotification(Context context, PushInfo pushInfo, Intent intent) {
        if (BrowserSettings.getInstance().isPushEnabled()) {
            long when = System.currentTimeMillis();
            // The current time, cast to int, is the request code, so each notification normally
            // gets its own PendingIntent. If two notifications shared a code, FLAG_UPDATE_CURRENT
            // would overwrite the extras of the earlier one's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Drawable d2 = context.getResources().getDrawable(R.drawable.module_widget_mt_browser_logo_144, null);
            // The logo resource must load as a BitmapDrawable for this cast to succeed.
            Bitmap bitmap = ((BitmapDrawable) d2).getBitmap();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = String.valueOf(NOTIFICATION_CHANNEL_ID);
            // Notification channels exist only from Android O. Creating a channel whose id already
            // exists does not duplicate it, so this runs on every push.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "MeituBrowserPush", NotificationManager.IMPORTANCE_HIGH);
                if (nm != null) {
                    nm.createNotificationChannel(channel);
                }
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setLargeIcon(bitmap).setSmallIcon(R.drawable.module_widget_mt_browser_logo_144)
                    .setContentTitle(pushInfo.title).setWhen(when).setContentText(pushInfo.desc).setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT).setDefaults(-1).setAutoCancel(true);
            Notification notification = builder.build();
            if (nm != null) {
                long id = NOTIFICATION_CHANNEL_ID;
                try {
                    // A numeric push id becomes the notification id, so a later push with the same
                    // id replaces the earlier notification. An id that is null or not numeric
                    // throws NumberFormatException, and the id stays 256. Larger ids are cut to
                    // int by the cast below.
                    id = Long.valueOf(pushInfo.id);
                } catch (Exception e) {
                }
                nm.notify((int) id, notification);
            }
        }
    }

    @Override
    protected void onClickedPush(Context context, PushInfo pushInfo, PushChannel pushChannel) {
        MeituPush.requestMsgClick(pushInfo, pushChannel);
    }
}
