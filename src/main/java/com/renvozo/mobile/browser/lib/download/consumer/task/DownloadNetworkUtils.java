/*
 * At the first init, registers one connectivity broadcast receiver on the application context.
 * Each broadcast is forwarded, without arguments, to whichever listener is set at that moment. The
 * listener slot is independent of init: broadcasts that arrive before a listener is set are
 * dropped, and setting a new listener replaces the old one. The query methods read the active
 * NetworkInfo fresh on each call.
 */
package com.renvozo.mobile.browser.lib.download.consumer.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity state for the download module, and one listener told of every connectivity
 * broadcast after init.
 */
public class DownloadNetworkUtils {

    private static NetworkChangeListener networkChangeListener;
    private static BroadcastReceiver receiver;

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * Synchronized with the null check, so repeated or concurrent calls register only once; the
     * contexts passed to later calls are ignored.
     */
    public static synchronized void init(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read into a local once, so a concurrent change between the null check and the
                // call cannot lead to a call on null.
                NetworkChangeListener listener = networkChangeListener;
                if (listener != null) {
                    listener.onNetworkChanged();
                }
            }
        };
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void setNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListener = listener;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    /**
     * Unlike NetUtil.isWifi, this also needs a live connection.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
