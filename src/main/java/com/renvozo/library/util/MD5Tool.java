/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes; any failure, a null text included, returns
 * null.
 */
package com.renvozo.library.util;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public class MD5Tool {

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes -1 print as ff, not ffffffff, and %02x pads 10 to 0a, so each
                // byte gives two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
