/*
 * Loads the native library and offers a native pass-through for processing analytics payloads,
 * plus a helper that wraps a raw key string in PEM public-key armor.
 */
package com.renvozo.library.analytics.data.security;

import com.renvozo.library.analytics.core.NativeLibLoader;
import com.renvozo.library.analytics.nativelib.NativeCrypto;

public class AnalyticsDataSecurity {

    static {
        NativeLibLoader.load();
    }

    public static byte[] processAnalyticsData(String accountId, String clientId, String serverId, int encodeCode, int itemCount, byte[] jsonData) { return NativeCrypto.processAnalyticsData(accountId, clientId, serverId, encodeCode, itemCount, jsonData); }

    public static String toPemPublicKey(String keyStr) {
        StringBuilder pemKeyBuilder = new StringBuilder();
        pemKeyBuilder.append("-----BEGIN PUBLIC KEY-----\n");
        // The key is split into 64-character lines with a shorter final line, so a 100-character
        // key yields lines of 64 and 36. An empty key gives only the header and footer, and a null
        // key throws.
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
