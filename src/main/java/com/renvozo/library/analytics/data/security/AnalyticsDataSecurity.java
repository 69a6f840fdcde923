package com.renvozo.library.analytics.data.security;

import com.renvozo.library.analytics.core.NativeLibLoader;

public class AnalyticsDataSecurity {

    static {
        NativeLibLoader.load();
    }

    public static native byte[] processAnalyticsData(String accountId, String clientId, String serverId, int encodeCode, int itemCount, byte[] jsonData);

    public static String toPemPublicKey(String keyStr) {
        StringBuilder pemKeyBuilder = new StringBuilder();
        pemKeyBuilder.append("-----BEGIN PUBLIC KEY-----\n");
        for (int i = 0; i < keyStr.length(); i += 64) {
            if (i + 64 > keyStr.length()) {
                pemKeyBuilder.append(keyStr.substring(i));
                pemKeyBuilder.append("\n");
            } else {
                pemKeyBuilder.append(keyStr.substring(i, 64 + i));
                pemKeyBuilder.append("\n");
            }
        }
        pemKeyBuilder.append("-----END PUBLIC KEY-----\n");

        return pemKeyBuilder.toString();
    }
}
