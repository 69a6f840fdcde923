package com.renvozo.library.pushkit;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;
import com.renvozo.pushkit.sdk.info.PushChannel;

/**
 * The MT push channel (PushChannel.MT_PUSH = 5), which PushChannelProxy loads by name and calls by
 * reflection: it keeps the channel's switch (read by WakeupService) and hands on to MTPushManager.
 */
public class PushChannel5 {
    private static boolean debug;

    public static void init(Bundle bundle) {
        // Stays false when init is never called or the bundle has no "debug" entry.
        debug = bundle != null && bundle.getBoolean("debug", false);
    }

    public static void turnOnPush(Context context) {
        // The channel switch is saved before the push service is started or stopped, so it is
        // already stored if those calls throw.
        PushkitUtil.setChannelOnOff(context, PushChannel.MT_PUSH.getPushChannelId(), true);
        MTPushManager.getInstance().init(context, debug);
        MTPushManager.getInstance().startPush(context);
    }

    public static void turnOffPush(Context context) {
        PushkitUtil.setChannelOnOff(context, PushChannel.MT_PUSH.getPushChannelId(), false);
        MTPushManager.getInstance().stopPush(context);
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Cancels every notification this app has shown, not only push ones.
            nm.cancelAll();
        }
    }
}
