/*
 * Persists one location fix in SharedPreferences and reads it back as a LocationResponse under a
 * 30-minute freshness rule. saveLocation stores the coordinates as strings and stamps the current
 * time. getCachedLocation rebuilds a response from those keys, and needsRefresh compares the stamp
 * with the clock.
 */
package com.renvozo.mobile.browser.lib.common.location;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationCache implements LocationStore{
    private static final String prefsName = "location";
    private static final String latitudeKey = "latitude";
    private static final String longitudeKey = "longitude";
    private static final String cityKey = "city";
    private static final String cityCodeKey = "city_code";
    private static final String responseTimeKey = "response_time";

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long cacheTtlMillis = 30 * 60 * 1000; // 30 minutes;
    private SharedPreferences prefs;

    public LocationCache(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public LocationResponse getCachedLocation() {
        String latitudeStr = prefs.getString(latitudeKey, null);
        String longitudeStr = prefs.getString(longitudeKey, null);
        // Missing keys give 0 coordinates, null city fields and a response time of 0, and that 0
        // time makes needsRefresh return true.
        double latitude = latitudeStr != null ? Double.valueOf(latitudeStr) : 0;
        double longitude = longitudeStr != null ? Double.valueOf(longitudeStr) : 0;
        String city = prefs.getString(cityKey, null);
        String cityCode = prefs.getString(cityCodeKey, null);
        long responseTime = prefs.getLong(responseTimeKey, 0);
        LocationResponse locationResponse = new LocationResponse.Builder()
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setCity(city)
                .setCityCode(cityCode)
                .setResponseTime(responseTime)
                .build();
        return locationResponse;
    }

    @Override
    public void saveLocation(LocationResponse locationResponse) {
        if (locationResponse == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The stored time is the moment of saving, not locationResponse's own response time.
        editor.putString(latitudeKey, String.valueOf(locationResponse.getLatitude()))
                .putString(longitudeKey, String.valueOf(locationResponse.getLongitude()))
                .putString(cityKey, locationResponse.getCity())
                .putString(cityCodeKey, locationResponse.getCityCode())
                .putLong(responseTimeKey, System.currentTimeMillis());
        // apply writes to disk asynchronously, but getCachedLocation on these preferences sees the
        // new values at once.
        editor.apply();
    }

    @Override
    public boolean needsRefresh(LocationResponse locationResponse) {
        // Returns false for null. Example: a fix saved at t is still fresh at t + 1,800,000 and
        // needs a refresh at t + 1,800,001.
        return locationResponse != null
                && System.currentTimeMillis() - locationResponse.getResponseTime() > cacheTtlMillis;
    }


}
