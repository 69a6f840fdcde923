/*
 * Immutable location value, created only through Builder because the constructor is private. Any
 * field the builder never sets keeps its default, 0 for numbers and null for strings.
 * LocationService's toResponse sets only latitude, longitude and time, so city and cityCode stay
 * null on the fixes it builds.
 */
package com.renvozo.mobile.browser.lib.common.location;

public class LocationResponse {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    /**
     * Time of the fix in milliseconds, taken from Location.getTime; LocationService reads a value
     * of 0 as no cached location.
     */
    private final long responseTime;

    private LocationResponse(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.city = builder.city;
        this.cityCode = builder.cityCode;
        this.responseTime = builder.responseTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public long getResponseTime() {
        return responseTime;
    }

    /**
     * Each setter returns the same builder so calls chain, and build can be called again for
     * further copies.
     */
    public static class Builder {
        private double latitude;
        private double longitude;
        private String city;
        private String cityCode;
        private long responseTime;

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setCityCode(String cityCode) {
            this.cityCode = cityCode;
            return this;
        }

        public Builder setResponseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public LocationResponse build() {
            return new LocationResponse(this);
        }
    }
}
