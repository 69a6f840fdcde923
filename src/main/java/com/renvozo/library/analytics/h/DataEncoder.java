package com.renvozo.library.analytics.h;

import java.nio.charset.Charset;

public class DataEncoder {

    /** The UTF-8 bytes of a key string. */
    public static byte[] encode(String value) {
        // value must not be null; UTF-8 gives the same bytes whatever the device's default
        // charset.
        return value.getBytes(Charset.forName("UTF-8"));
    }
}
