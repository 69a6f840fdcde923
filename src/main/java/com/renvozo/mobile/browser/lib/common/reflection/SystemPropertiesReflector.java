/*
 * Reads string and boolean system properties by calling SystemProperties.get and getBoolean
 * through reflection. Both Methods are resolved once in the static initializer.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * {@link android.os.SystemProperties}
 */
public class SystemPropertiesReflector {

    private static final String TAG = "SystemProperties_R";

    private static Method getMethod;
    private static Method getBooleanMethod;

    static {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Both lookups share one try, so if get cannot be found, getBooleanMethod is never
            // assigned either.
            getMethod = clazz.getDeclaredMethod("get", String.class, String.class);
            getMethod.setAccessible(true);

            getBooleanMethod = clazz.getDeclaredMethod("getBoolean", String.class, boolean.class);
            getBooleanMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }

    public static String getProperty(String key, String def) {
        String value = null;
        try {
            // The receiver is null because the methods are static. On failure this returns null,
            // not def, so callers must handle null even when they pass a default.
            value = (String) getMethod.invoke(null, key, def);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return value;
    }

    public static boolean getBooleanProperty(String key, boolean defVal) {
        try {
            // defVal is overwritten only when the call succeeds. A null result fails unboxing and
            // goes to the catch, so any failure returns the caller's default.
            defVal = (Boolean) getBooleanMethod.invoke(null, key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }

        return defVal;
    }
}
