/*
 * Answers questions about the active network by reading ConnectivityManager's active NetworkInfo
 * on each call; nothing is cached between calls. Two listener kinds with the same callback live in
 * separate copy-on-write lists. Adding the first listener of either kind creates one connectivity
 * broadcast receiver on the application context held by AppContextProvider. Each broadcast reads
 * the connected state once and hands that one value to every listener of both lists. Removing a
 * listener only takes it out of its list.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state, and listeners told of each connectivity change (registered on the application
 * context while any listener is added).
 */
public class NetUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    public interface OnNetworkChangedListener {
        void onNetworkChanged(boolean isConnected);
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected);
    }

    /**
     * Copy-on-write lists let onReceive loop over them while listeners are added or removed, even
     * from inside a callback, without a ConcurrentModificationException. Each loop sees the list
     * as it was when the loop began.
     */
    private static final List<OnNetworkChangedListener> changedListeners = new CopyOnWriteArrayList<>();
    private static final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Available means the network could be used, while connected (isNetworkConnected) means a link
     * is up, so a network can be available yet not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Checks only the type, not the link: a wifi network that is still connecting returns true
     * here but false from isWifiConnected.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 0 none, 1 wifi, 2 2G, 3 3G, 4 4G or newer, 5 other mobile.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // The connection is tested before the type, so a wifi network that is not connected yields
        // NETWORK_NONE rather than NETWORK_WIFI.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Every connected non-wifi network lands here. A subtype that matches no case, such as an
        // unknown one, falls to the default and yields NETWORK_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }

    public static void registerListener(OnNetworkChangedListener listener) {
        // A null listener, or one already in the list by equals, is ignored. The receiver is
        // ensured only after a real add.
        if (listener != null && !changedListeners.contains(listener)) {
            changedListeners.add(listener);
            ensureReceiver();
        }
    }

    public static void unregisterListener(OnNetworkChangedListener listener) {
        changedListeners.remove(listener);
    }

    public static void addNetworkListener(NetworkListener listener) {
        if (listener != null && !networkListeners.contains(listener)) {
            networkListeners.add(listener);
            ensureReceiver();
        }
    }

    public static void removeNetworkListener(NetworkListener listener) {
        networkListeners.remove(listener);
    }

    /**
     * Synchronized with the null check, so two first adds on different threads cannot register two
     * receivers; receiver is never reset, so at most one is registered.
     */
    private static synchronized void ensureReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read once per broadcast, so every listener of both lists gets the same value,
                // and the first list is called before the second.
                boolean connected = isNetworkConnected(context);
                for (OnNetworkChangedListener listener : changedListeners) {
                    listener.onNetworkChanged(connected);
                }
                for (NetworkListener listener : networkListeners) {
                    listener.onNetworkChanged(connected);
                }
            }
        };
        // Uses AppContextProvider rather than a caller's Context, so the first add needs that
        // provider to hold a context already. Registering on the application context keeps the
        // receiver independent of any activity.
        AppContextProvider.getContext().getApplicationContext()
                .registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
