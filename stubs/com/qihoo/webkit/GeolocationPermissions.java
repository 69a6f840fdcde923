/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import java.util.Set;

/**
 * An android.webkit.GeolocationPermissions (so Callback is Android's) handing on to the system one.
 */
public class GeolocationPermissions extends android.webkit.GeolocationPermissions {
    private static final GeolocationPermissions sInstance = new GeolocationPermissions();

    public static GeolocationPermissions getInstance() {
        return sInstance;
    }

    private android.webkit.GeolocationPermissions system() {
        return android.webkit.GeolocationPermissions.getInstance();
    }

    @Override
    public void getOrigins(android.webkit.ValueCallback<Set<String>> callback) {
        system().getOrigins(callback);
    }

    @Override
    public void getAllowed(String origin, android.webkit.ValueCallback<Boolean> callback) {
        system().getAllowed(origin, callback);
    }

    @Override
    public void clear(String origin) {
        system().clear(origin);
    }

    @Override
    public void allow(String origin) {
        system().allow(origin);
    }

    @Override
    public void clearAll() {
        system().clearAll();
    }
}
