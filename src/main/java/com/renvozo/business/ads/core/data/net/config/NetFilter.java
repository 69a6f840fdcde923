/*
 * Immutable holder of three platform values (id, secret and key), set once in the constructor and
 * only read afterwards.
 */
package com.renvozo.business.ads.core.data.net.config;

/**
 * The platform credentials the ad server knows the app by.
 */
public class NetFilter {
    private final String platformId;
    private final String platformSecret;
    private final String platformKey;

    /**
     * Arguments are stored as given, with no null or empty check.
     */
    public NetFilter(String platformId, String platformSecret, String platformKey) {
        this.platformId = platformId;
        this.platformSecret = platformSecret;
        this.platformKey = platformKey;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformSecret() {
        return platformSecret;
    }

    public String getPlatformKey() {
        return platformKey;
    }
}
