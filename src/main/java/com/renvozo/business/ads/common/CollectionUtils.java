/*
 * Null-safe emptiness checks and string forms for lists, sets and arrays, plus a map factory that
 * picks its type by API level. listToString and setToString go through isEmpty and return null,
 * not "[]", for null or empty input.
 */
package com.renvozo.business.ads.common;

import android.os.Build;
import android.util.ArrayMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类<br/>
 */
public final class CollectionUtils {

    /**
     * Throws on construction, so the class cannot be instantiated even though the constructor is
     * public.
     */
    public CollectionUtils() {
        throw new RuntimeException("CollectionUtils stub!");
    }

    public static boolean isEmpty(List<?> list) {
        return (list == null) || list.isEmpty();
    }

    public static boolean isEmpty(Set<?> set) {
        return (set == null) || set.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return (array == null) || (array.length == 0);
    }

    public static String listToString(List<?> list) {
        return isEmpty(list) ? null : Arrays.toString(list.toArray());
    }

    public static String setToString(Set<?> set) {
        return isEmpty(set) ? null : Arrays.toString(set.toArray());
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> newMap() {
        // Builds an ArrayMap on KitKat (API 19) and later, where android.util.ArrayMap exists, and
        // a HashMap on older versions; the raw types need the unchecked suppression.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                new ArrayMap() :
                new HashMap();
    }
}
