package com.renvozo.business.ads.meitu.model;

/**
 * The channel this SDK build reports as its own (MtbAdSetting.getChannel).
 */
public final class ChannelInfo {
    /**
     * A fixed value: every build reports this same channel string.
     */
    public static final String CHANNEL = "default channel";

    private ChannelInfo() {
    }
}
