/*
 * Answers connectivity questions from the active network reported by a ConnectivityManager that is
 * fetched once and cached statically, and offers two URL string helpers. resolve and
 * notifyNetworkType test availability first, then the network type. When a callback is given, each
 * calls exactly one callback method for the outcome.
 */
package com.renvozo.mobile.browser.infoflow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class NetworkUtils {
    private static ConnectivityManager connectivityManager;

    /**
     * Returns null when callback is null. The base callback methods also return null, so a
     * subclass overrides the branch whose value it needs.
     */
    public static <T> T resolve(Context context, ConnectionCallback<T> callback) {
        T ret = null;
        if (null != callback) {
            if (isNetworkAvailable(context)) {
                ret = callback.onConnected();
            } else {
                ret = callback.onDisconnected();
            }
        }
        return ret;
    }

    public abstract static class ConnectionCallback<T> {
        protected T onConnected() {
            return null;
        }

        protected T onDisconnected() {
            return null;

        }
    }

    /**
     * 通过系统网络状态来判断是否有可用网络
     * 
     * @param context
     * @return 是否有可用网络，true：表示有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean val = false;
        // A null context yields false without touching the cached manager. Otherwise the active
        // network must be both available and connected.
        if (context != null) {
            NetworkInfo activeNet = getConnectivityManager(context)
                    .getActiveNetworkInfo();
            if (activeNet != null && activeNet.isAvailable()
                    && activeNet.isConnected()) {
                val = true;
            }
        }
        return val;
    }

    public static void notifyNetworkType(Context context,
            NetworkCallback callback) {
        if (callback != null) {
            // The order matters: no network is checked first, then Wi-Fi, then mobile. An active
            // network of any other type, such as Ethernet, reaches unknown.
            if (!isNetworkAvailable(context)) {
                callback.noneNet(context);
                return;
            } else if (isWifiNetwork(context)) {
                callback.wlan(context);
                return;
            } else if (isMobileNetwork(context)) {
                callback.dataNet(context);
                return;
            }
            callback.unknown(context);
        }
    }

    public static abstract class NetworkCallback {
        protected void noneNet(Context context) {
        }

        protected void wlan(Context context) {

        }

        protected void dataNet(Context context) {

        }

        public void unknown(Context context) {
        }

    }

    public static boolean isMobileNetwork(Context conext) {
        NetworkInfo activeNet = getConnectivityManager(conext)
                .getActiveNetworkInfo();
        if (activeNet != null
                && activeNet.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    //服务对象缓存在静态区，不必每次都从系统获取
    private static ConnectivityManager getConnectivityManager(Context conext) {
        // The first context passed in supplies the manager kept for the rest of the process; later
        // contexts are never consulted.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) conext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 当前网络是否为Wifi网络
     * 
     * @param conext
     * @return true:是 false:否
     */
    public static boolean isWifiNetwork(Context conext) {
        NetworkInfo activeNet = getConnectivityManager(conext)
                .getActiveNetworkInfo();
        if (activeNet != null
                && activeNet.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;

    }

    /**
     * Strips query and fragment from an http(s) url.
     * 
     * @param url
     */
    public static String normalizeUrl(String url) {
        // Strings that don't start with "http" are returned as given. Otherwise only scheme,
        // "://", host and path are kept. A URL with host h, port 8080, path /a/b.mp4, a query and
        // a fragment comes back as its scheme, "://", h and /a/b.mp4, losing port, user info,
        // query and fragment.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }

        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    public static String extractFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        url = normalizeUrl(url);
        // Keeps the text after the last slash, so the path /a/b.mp4 yields "b.mp4". With no slash,
        // lastIndexOf gives -1 and the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
