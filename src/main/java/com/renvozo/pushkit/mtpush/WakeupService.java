/*
 * Keeps the push link alive through a repeating loop: each start re-arms a broadcast alarm to
 * WakeupReceiver two minutes ahead, and that receiver starts this service again. While the screen
 * is on, each start also asks MTPushHelper to connect. When the channel check fails, the service
 * stops, re-arms no alarm and asks not to be recreated, which ends the loop. The alarm
 * PendingIntent is built once and kept in a static field.
 */
package com.renvozo.pushkit.mtpush;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class WakeupService extends Service {

    /**
     * Milliseconds: 120000 ms is two minutes, used as the alarm delay.
     */
    private static final int DURATION = 120000;
    /**
     * Built on first use and reused, so every rescheduling gives setAlarmSchedule the same
     * PendingIntent.
     */
    private static PendingIntent intentXml;

    @SuppressWarnings("unused") private PendingIntent intentRepeating;

    @Override public void onCreate() {
        super.onCreate();

        MTPushManager.getInstance().initContext(getApplicationContext());
        PushkitUtil.checkShowLog(getApplicationContext());
    }

    public static void registerXmlAlarm(Context context, long delay) {
        if (intentXml == null) {
            // The action is prefixed with the package name, and the explicit class and package
            // mean the broadcast reaches only this app's WakeupReceiver.
            Intent wakeupIntent =
                    new Intent(context.getPackageName() + ".mkeepalive.action.WAKE_UP");
            wakeupIntent.setClassName(context, WakeupReceiver.class.getName());
            wakeupIntent.setPackage(context.getPackageName());
            intentXml = PendingIntent.getBroadcast(context, 0, wakeupIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        PushkitUtil.setAlarmSchedule(context, intentXml, delay);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {

        // When this is false, no alarm is set below, so the wake-up loop stops until something
        // else starts the service.
        boolean isTurnOn = PushkitUtil.isChannelOn(this, 5);
        PushkitUtil.log().d("mtpush.service startId=" + startId + " isTurnOn=" + isTurnOn);
        if (isTurnOn) {
            registerXmlAlarm(getApplicationContext(), DURATION);

            PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);
            boolean isScreenOn;
            // isInteractive exists from API 20 (KITKAT_WATCH). Older versions use the deprecated
            // isScreenOn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerMgr.isInteractive();
            } else {
                isScreenOn = powerMgr.isScreenOn();
            }
            // With the screen off, the alarm is still re-armed but no connection is tried.
            if (isScreenOn) {
                MTPushHelper.tryConnect(getApplicationContext());
            } else {
                PushkitUtil.log().e("powerMgr.isInteractive=false, stop try connect");
            }
        } else {
            stopSelf();
        }

        // START_STICKY lets the system recreate the service while the channel is on.
        // START_NOT_STICKY goes with the stopSelf call above.
        return isTurnOn ? START_STICKY : START_NOT_STICKY;
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public void onDestroy() {
        PushkitUtil.log().d("onDestroy");
        super.onDestroy();
    }

    public static void startService(Context context) {
        Intent intentService = new Intent(context, WakeupService.class);
        try {
            // startService can throw, for example when the app may not start background services,
            // so the failure is logged and not passed on.
            context.startService(intentService);
        } catch (Throwable e) {
            PushkitUtil.log().e("start WakeupService crash.", e);
        }
    }
}
