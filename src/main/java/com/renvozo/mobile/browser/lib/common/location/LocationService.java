/*
 * Answers location requests with the store's cached fix while it is still fresh, or else with one
 * update from the network or GPS provider raced against a 15-second timeout. Last-known locations
 * serve as the fallback. Every answer reaches the callback on the main thread: deliver posts it
 * there, and both the listener and the timeout run on the main looper. A shared done flag lets
 * only the first of listener and timeout answer. Only a fix that comes through the listener is
 * saved to the store; fallback answers are not.
 */
package com.renvozo.mobile.browser.lib.common.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;

/**
 * Device location over android's LocationManager, cached in a LocationCache for 30 minutes.
 */
public class LocationService {

    private static final long TIMEOUT_MILLIS = 15000;

    /**
     * All posted answers and the timeout run on this main-thread handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationStore store;

    private static final class Holder {
        private static final LocationService INSTANCE = new LocationService();
    }

    public static LocationService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Synchronized, so concurrent first calls still create a single LocationCache.
     */
    private synchronized LocationStore getStore() {
        if (store == null) {
            store = new LocationCache(AppContextProvider.getContext());
        }
        return store;
    }

    /**
     * A fresh cached location is given at once; otherwise one fix is requested and cached. With no
     * permission, no provider or no fix within 15 s, the last known location (or null) is given.
     */
    public void locate(final LocationCallback callback, LocationRequest request) {
        // The store must return a non-null value, because its time is read directly below; a time
        // of 0 marks an empty cache.
        LocationResponse cached = getStore().getCachedLocation();
        if (cached.getResponseTime() > 0 && !getStore().needsRefresh(cached)) {
            deliver(callback, cached);
            return;
        }
        final LocationManager manager = getLocationManager();
        String provider = manager == null ? null : bestProvider(manager);
        // No location manager, or neither network nor GPS enabled, falls straight back to the
        // newest last-known location.
        if (provider == null) {
            deliver(callback, getLocatorLocation());
            return;
        }
        // One-element array, so the anonymous listener and the timeout can share a mutable flag;
        // it also serves as their lock, letting exactly one of them answer.
        final boolean[] done = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                finish(toResponse(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            private void finish(LocationResponse response) {
                synchronized (done) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                }
                // Stops the listener once it has answered, so no further update arrives.
                manager.removeUpdates(this);
                // A null fix is passed on to the callback but never stored.
                if (response != null) {
                    getStore().saveLocation(response);
                }
                callback.onLocation(response);
            }
        };
        try {
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(callback, null);
            return;
        }
        // The runnable is never cancelled: after a successful fix it still runs once and returns
        // at the done check.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (done) {
                    if (done[0]) {
                        return;
                    }
                    done[0] = true;
                }
                manager.removeUpdates(listener);
                callback.onLocation(getLocatorLocation());
            }
        }, TIMEOUT_MILLIS);
    }

    /**
     * The newest last-known location of the enabled providers, or null.
     */
    @SuppressLint("MissingPermission")
    public LocationResponse getLocatorLocation() {
        LocationManager manager = getLocationManager();
        if (manager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are asked; the fix with the largest getTime wins, so a GPS fix of
        // 5000 ms beats a network fix of 3000 ms.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // Missing permission on any provider discards fixes already found and gives null.
                return null;
            }
        }
        return toResponse(best);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) AppContextProvider.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String bestProvider(LocationManager manager) {
        // Network is preferred over GPS when both are enabled.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    private static LocationResponse toResponse(Location location) {
        if (location == null) {
            return null;
        }
        return new LocationResponse.Builder()
                .setLatitude(location.getLatitude())
                .setLongitude(location.getLongitude())
                .setResponseTime(location.getTime())
                .build();
    }

    private void deliver(final LocationCallback callback, final LocationResponse response) {
        // Posted rather than called directly, so even a ready cached answer arrives asynchronously
        // on the main thread, after locate has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocation(response);
            }
        });
    }
}
