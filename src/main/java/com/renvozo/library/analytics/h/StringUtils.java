/*
 * Compares strings so that two nulls are equal and null never equals text.
 */
package com.renvozo.library.analytics.h;

public class StringUtils {

    /** Null-safe equality. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
