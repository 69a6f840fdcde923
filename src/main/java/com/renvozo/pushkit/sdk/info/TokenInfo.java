package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A push channel and the device token it gave.
 */
public class TokenInfo implements Serializable {
    public PushChannel pushChannel;
    public String deviceToken;

    public TokenInfo(PushChannel pushChannel, String deviceToken) {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }

    /** Whether b is a new token against a: false when there is no b, true when there is no a. */
    public static boolean isDiff(TokenInfo a, TokenInfo b) {
        // A missing new token never counts as a change, even against an existing one.
        if (b == null) {
            return false;
        }
        // A change of channel or of token counts; TextUtils.equals treats two null tokens as
        // equal.
        return a == null || a.pushChannel != b.pushChannel || !TextUtils.equals(a.deviceToken, b.deviceToken);
    }

    @Override
    public String toString() {
        return "TokenInfo{" + pushChannel + ", " + deviceToken + "}";
    }
}
