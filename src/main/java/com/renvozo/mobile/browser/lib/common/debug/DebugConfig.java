package com.renvozo.mobile.browser.lib.common.debug;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Debug switches of the app. resolveUrl turns a host-relative address ("host/path") into a full
 * url; a server set with setServer (scheme://host[:port]) replaces the host of every resolved url,
 * so the app can be pointed at another server such as a test one.
 */
public class DebugConfig {

    /**
     * volatile so a switch set on one thread is seen by every other thread without locking.
     */
    private static volatile boolean customEnvironment;
    private static volatile boolean debug;
    private static volatile String server;

    public static boolean isCustomEnvironment() {
        return customEnvironment;
    }

    public static void setCustomEnvironment(boolean custom) {
        customEnvironment = custom;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * The splash screen is forced only in debug mode.
     */
    public static boolean isOpenScreen() {
        return debug;
    }

    /**
     * Update checks through the crash-report service are used only in the custom environment.
     */
    public static boolean isBuglyUpdateEnabled() {
        return customEnvironment;
    }

    public static void setServer(String serverUrl) {
        server = serverUrl;
    }

    public static String resolveUrl(String url) {
        // null and empty urls are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String full = url.contains("://") ? url : "https://" + url;
        // Read once so a concurrent setServer cannot change the value between the check and its
        // use.
        String target = server;
        if (TextUtils.isEmpty(target)) {
            return full;
        }
        Uri uri = Uri.parse(full);
        Uri base = Uri.parse(target);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
