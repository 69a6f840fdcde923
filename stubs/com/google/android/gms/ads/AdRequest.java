// Stand-in for Google Mobile Ads' AdRequest (an ad service, not served): only the members the tree calls.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    /**
     * Kept but never read back, unlike the SDK's AdRequest, which has getLocation and
     * isTestDevice.
     */
    private final Location location;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        location = builder.location;
        testDevices = builder.testDevices;
    }

    public static final class Builder {
        private Location location;
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
