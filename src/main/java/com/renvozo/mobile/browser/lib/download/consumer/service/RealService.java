/*
 * On each bind, posts the binding intent to a private background thread, whose handler then brings
 * the service to the foreground and starts CancelNotificationService. onCreate creates the thread
 * and its looper, and onDestroy quits the looper. onBind returns null, so clients receive no
 * binder.
 */
package com.renvozo.mobile.browser.lib.download.consumer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public class RealService extends Service {
    private static final String TAG = RealService.class.getSimpleName();

    private volatile ServiceHandler handler;
    private volatile Looper looper;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread handlerThread = new HandlerThread("IntentService[" + TAG + "]");
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new ServiceHandler(looper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The handler is null only if onBind runs before onCreate has set it.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = intent;
            handler.sendMessage(message);
        }
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message and the intent it carries are ignored; each bind only triggers the
            // notification step.
            showForegroundNotification();
        }
    }

    public void showForegroundNotification() {
        ForegroundNotifications.startForegroundNotification(this, getApplicationContext());
        // Started after startForeground, so the foreground notification already exists when that
        // service starts.
        Intent cancelIntent = new Intent(this, CancelNotificationService.class);
        startService(cancelIntent);
    }

    @Override
    public void onDestroy() {
        if (looper != null) {
            // quit discards any messages still queued, so binds that are not yet handled never
            // show the notification.
            looper.quit();
        }
    }
}
