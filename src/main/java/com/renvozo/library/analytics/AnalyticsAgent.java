/*
 * Static entry point for the analytics library. Every call is forwarded to one AnalyticsClient
 * held in a static field. Until init stores a client, each call does nothing or returns null,
 * false or 0. init keeps only the first client it gets. AnalyticsService calls the library-only
 * session and collection methods here when it receives messages, and AnalyticsEventReceiver sends
 * broadcast events into logEvent.
 */
package com.renvozo.library.analytics;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.Map;

public class AnalyticsAgent {

    /**
     * Set by init; no method in this class clears it. Every method reads it without locking.
     */
    private static AnalyticsClient client;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void startSession() {
        if (client != null) {
            client.startSession();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void stopSession() {
        if (client != null) {
            client.stopSession();
        }
    }

    @Deprecated
    public static void setAbCodes(String abCodes) {
        if (client != null) {
            client.setAbCodes(abCodes);
        }
    }

    public static void bindAbSdk(boolean resume) {
        if (client != null) {
            client.bindAbSdk(resume);
        }
    }

    public static void setStartSource(@NonNull String source, @NonNull String openSource, @NonNull String openSourceId, @NonNull String eventId) {
        if (client != null) {
            client.setStartSource(source, openSource, openSourceId, eventId);
        }
    }

    public static boolean setStartSource(Uri uri) {
        // Because of the short-circuit order, a null client or a null uri returns false without
        // calling the client.
        return client != null && uri != null && client.setStartSource(uri);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void pauseCollection() {
        if (client != null) {
            client.pauseCollection();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    static void resumeCollection() {
        if (client != null) {
            client.resumeCollection();
        }
    }

    public static String getChannel() {
        // Returns null before init, whatever channel the client would report.
        return client != null ? client.getChannel() : null;
    }

    public static String getGid() {
        return client != null ? client.getGid() : null;
    }

    public static int getGidStatus() {
        // Returns 0 before init, so callers cannot tell a missing client from a client that
        // reports status 0.
        return client != null ? client.getGidStatus() : 0;
    }

    public static int getVersionCode() {
        // Hard-coded and independent of any client. 190 pairs with "1.9.0" in getVersionName, so
        // changing one means changing the other to keep them matching.
        return 190;
    }

    public static String getVersionName() {
        return "1.9.0";
    }

    public static void init(AnalyticsClient analyticsClient) {
        // The first non-null client is kept. A later init with a different client is ignored,
        // while passing null leaves the agent inactive so a later call can still set one.
        if (client == null) {
            client = analyticsClient;
        }
    }

    public static boolean isPermissionsOn(Permission... permissions) {
        // With no client this returns false, so every permission reads as off.
        return client != null && client.isPermissionsOn(permissions);
    }

    @Deprecated
    public static void logEvent(String eventId) {
        if (client != null) {
            // The old overload logs the event as ACTION with no parameters.
            client.logEvent(eventId, EventType.ACTION, null);
        }
    }

    @Deprecated
    public static void logEvent(String eventId, Map<String, String> params) {
        if (client != null) {
            // Like the overload above, this logs as ACTION but passes params through unchanged.
            client.logEvent(eventId, EventType.ACTION, params);
        }
    }

    public static void logEvent(String eventId, EventType eventType) {
        if (client != null) {
            // Passes null params, so the client sees the same call as the three-argument form with
            // no map.
            client.logEvent(eventId, eventType, null);
        }
    }

    public static void logEvent(String eventId, EventType eventType, Map<String, String> params) {
        if (client != null) {
            client.logEvent(eventId, eventType, params);
        }
    }

    public static void logMonitorEvent(String type) {
        if (client != null) {
            client.logMonitorEvent(type);
        }
    }

    public static void logMonitorEvent(String type, Map<String, String> params) {
        if (client != null) {
            client.logMonitorEvent(type, params);
        }
    }

    public static void onKillProcess() {
        if (client != null) {
            client.onKillProcess();
        }
    }

    public static void setLocation(double latitude, double longitude) {
        if (client != null) {
            client.setLocation(latitude, longitude);
        }
    }

    public static void setUserId(String userId) {
        if (client != null) {
            client.setUserId(userId);
        }
    }

    public static void startPage(String pageName) {
        if (client != null) {
            client.startPage(pageName);
        }
    }

    public static void startH5Page(String pageUrl) {
        if (client != null) {
            client.startH5Page(pageUrl);
        }
    }

    public static void stopH5Page(String pageUrl) {
        if (client != null) {
            client.stopH5Page(pageUrl);
        }
    }

    public static void stopLastH5Page() {
        if (client != null) {
            client.stopLastH5Page();
        }
    }

    public static void stopPage(String pageName) {
        if (client != null) {
            client.stopPage(pageName);
        }
    }

    public static void turnOffPermissions(Permission... permissions) {
        if (client != null) {
            client.turnOffPermissions(permissions);
        }
    }

    public static void turnOnPermissions(Permission... permissions) {
        if (client != null) {
            client.turnOnPermissions(permissions);
        }
    }
}
