package com.renvozo.business.ads.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Decodes the Base64 payloads of the ad server.
 */
public final class CodecUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CodecUtils() {
    }

    /**
     * @return the UTF-8 text of the Base64 data
     * @throws IllegalArgumentException when the data is not Base64
     */
    public static String decodeBase64(String base64Data) {
        // UTF-8 is fixed, so the text does not depend on the device's default charset.
        return new String(Base64.decode(base64Data, Base64.DEFAULT), UTF_8);
    }
}
