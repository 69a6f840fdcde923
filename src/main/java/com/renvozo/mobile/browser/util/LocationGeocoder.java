package com.renvozo.mobile.browser.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns a position into the name of its city through the platform Geocoder.
 */
public class LocationGeocoder {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built object.
     */
    private static volatile LocationGeocoder instance;
    private final Geocoder geocoder;

    private LocationGeocoder(Context context) {
        // The application context is kept so the singleton holds no activity. Locale.CHINA makes
        // the geocoder return Chinese place names.
        geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
    }

    /**
     * Only the first call's context is used. Later contexts are ignored.
     */
    public static LocationGeocoder getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationGeocoder.class) {
                if (instance == null) {
                    instance = new LocationGeocoder(context);
                }
            }
        }
        return instance;
    }

    /**
     * The city (locality, else the admin area) without a trailing "市"; null when it is unknown.
     */
    public String getCityName(double latitude, double longitude) throws IOException {
        // Only one result is asked for, and the call can throw IOException, e.g. when the network
        // is unavailable.
        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        // When the locality is empty, the admin area is used instead. This covers places whose
        // city is reported only as the admin area.
        String city = TextUtils.isEmpty(address.getLocality()) ? address.getAdminArea() : address.getLocality();
        // The suffix is removed so "北京市" becomes "北京". A name without the suffix is returned as it
        // is.
        if (city != null && city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        return city;
    }
}
