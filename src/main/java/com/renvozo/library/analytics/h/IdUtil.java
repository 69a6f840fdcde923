/*
 * Generates an identifier by asking RandomStrings for a random string of length 32.
 */
package com.renvozo.library.analytics.h;

public class IdUtil {
    public static String generateId() {
        return RandomStrings.randomString(32);
    }
}
