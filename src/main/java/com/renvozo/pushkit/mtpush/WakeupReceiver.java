/*
 * Handles wake-up broadcasts, both the alarm fired by WakeupService and connectivity changes, and
 * turns them into push work. Nothing happens while the saved push-on flag is off. While the device
 * is online, each broadcast starts WakeupService. A connectivity broadcast that marks a change
 * from offline to online first asks for token registration if IPConnector says it is needed. The
 * static lastConnected holds the last seen network state for every receiver instance in the
 * process.
 */
package com.renvozo.pushkit.mtpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

public class WakeupReceiver extends BroadcastReceiver {

    /**
     * Null until the first broadcast, which then counts as "no change", so it never looks like a
     * reconnect.
     */
    private static Boolean lastConnected = null;

    @Override public void onReceive(Context context, Intent intent) {
        Context applicationContext = context.getApplicationContext();
        try {
            // Runs on every broadcast before any push work, so the manager has a context even when
            // the process was started only for this broadcast.
            MTPushManager.getInstance().initContext(applicationContext);
            doReceive(applicationContext, intent);
        } catch (Throwable t) {
            PushkitUtil.log().e("wakeupReceiver errors", t);
        }
    }

    private void doReceive(Context context, Intent intent) {
        boolean isPushOn = MTPushConfig.config().isPushOn(context);
        if (!isPushOn) {
            PushkitUtil.log().e("return, isPushOn=" + isPushOn);
            return;
        }

        String action = "";
        if (intent != null) {
            // getAction may give null; the check below calls equals on the constant, so a null
            // action just skips the connectivity branch.
            action = intent.getAction();
        }

        boolean connected = PushkitUtil.checkNetConnection(context);
        if (lastConnected == null) {
            lastConnected = connected;
        }
        // Read the old value, then store the new one, even when offline. Example: online before,
        // offline now: lastConnected becomes false, and the next online broadcast passes the check
        // at 47.
        boolean lastConnectedValue = lastConnected;
        lastConnected = connected;

        if (connected) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A connectivity broadcast while already online returns here. Alarm broadcasts
                // skip this block and reach startService.
                if (lastConnectedValue) {
                    return;
                }

                IPConnector ipConnector = IPConnector.i();
                if (ipConnector.isNeedRequestToken(context)) {
                    MTPushHelper.requestRegisterToken(context);
                }
            }

            String str = context.getPackageName()
                    + " wakeUp action " + action + " " + Long.toHexString(hashCode());
            PushkitUtil.log().d(str);
            WakeupService.startService(context);
        }
    }
}
