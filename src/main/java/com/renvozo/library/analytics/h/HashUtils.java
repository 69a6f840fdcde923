/*
 * Hashes a string to a 32-character lower-case hex MD5 digest.
 */
package com.renvozo.library.analytics.h;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String digest(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(value.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x pads to two digits and prints a negative byte unsigned, so 10 becomes 0a
                // and -1 becomes ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need to declare nothing.
            throw new IllegalStateException(e);
        }
    }
}
