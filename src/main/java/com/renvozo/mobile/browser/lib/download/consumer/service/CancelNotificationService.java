package com.renvozo.mobile.browser.lib.download.consumer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by RealService after it went to the foreground: takes the same foreground notification
 * id and leaves the foreground at once, which removes that notification while RealService keeps
 * its foreground priority.
 */
public class CancelNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service must enter the foreground before stopForeground. The shared id makes the
        // removal take RealService's notification with it.
        ForegroundNotifications.startForegroundNotification(this, this);
        stopForeground(true);
        stopSelf();
        // Not restarted if the system kills it, since the work is done in one pass.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
