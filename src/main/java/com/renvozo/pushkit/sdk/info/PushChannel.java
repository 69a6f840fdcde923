/*
 * Maps each push channel to a fixed integer id and back, and classifies channels, or the channel
 * of a TokenInfo, by that id.
 */
package com.renvozo.pushkit.sdk.info;

/**
 * 推送渠道
 *
 */
public enum PushChannel {
    NONE(0),
    GE_TUI(1),
    XIAO_MI(2),
    APNS(3),
    FCM(4),
    MT_PUSH(5),
    HUA_WEI(6),
    MEI_ZU(7),
    OPPO(8),
    VIVO(9),
    PUSH_10(10)
    ;

    PushChannel(int channel) {
        this.channelId = channel;
    }

    int channelId = 0;

    public int getPushChannelId() {
        return channelId;
    }

    /**
     * Linear scan over values(); an unknown id such as 42 falls back to NONE rather than null.
     */
    public static PushChannel getPushChannel(int id) {
        for (PushChannel pushChannel : PushChannel.values()) {
            if (pushChannel.channelId == id) {
                return pushChannel;
            }
        }
        return NONE;
    }

    /**
     * True only for XIAO_MI, HUA_WEI, MEI_ZU, OPPO and VIVO; a null channel gives false.
     */
    public static boolean isManufactor(PushChannel pushChannel) {
        boolean ret = false;
        if (pushChannel != null) {
            int channelId = pushChannel.getPushChannelId();
            if (channelId == XIAO_MI.getPushChannelId() ||
                    channelId == HUA_WEI.getPushChannelId() ||
                    channelId == MEI_ZU.getPushChannelId() ||
                    channelId == OPPO.getPushChannelId() ||
                    channelId == VIVO.getPushChannelId()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Null-safe: a null tokenInfo or a null channel on it gives false.
     */
    public static boolean isManufactor(TokenInfo tokenInfo) {
        return tokenInfo != null && tokenInfo.pushChannel != null && isManufactor(tokenInfo.pushChannel);
    }

    public static boolean isMeitu(TokenInfo tokenInfo) {
        return tokenInfo != null && tokenInfo.pushChannel != null && tokenInfo.pushChannel.getPushChannelId() == MT_PUSH.getPushChannelId();
    }

    /**
     * Accepts ids 1 through 9 except APNS (3), so NONE (0), PUSH_10 (10) and negative ids return
     * false.
     */
    public static boolean isValid(int channelId) {
        if (channelId > NONE.getPushChannelId() && channelId <= VIVO.getPushChannelId() &&
                channelId != APNS.getPushChannelId()) {
            return true;
        }
        return false;
    }

}
