/*
 * Reads Android system properties through reflection on the hidden android.os.SystemProperties
 * class. invoke loads the class once and caches the Method objects for get, getInt and getBoolean
 * in static fields on first use. Any other method name is looked up again on every call.
 * getBoolean builds on invoke and falls back to the caller's default whenever no Boolean comes
 * back.
 */
package com.renvozo.mobile.browser.lib.common.logging;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyAccessor {

    private static Class<?> systemPropertiesClass = null;
    private static Method getMethod = null;
    private static Method getIntMethod = null;
    private static Method getBooleanMethod = null;

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        Object value = invoke("getBoolean", new Class[] {String.class, boolean.class}, new Object[] {
                key, defaultValue
        });
        // A null from invoke fails the instanceof test, so any failure in the lookup or the call
        // yields defaultValue.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Each cache is keyed only by method name, so the paramTypes of the first call for a name
     * decide which overload is cached and reused afterwards.
     */
    private static Object invoke(final String methodName, Class<?>[] paramTypes, final Object[] args) {
        Object hValue = null;
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
            }

            Method systemProMethod = null;

            if ("get".equals(methodName)) {
                if (getMethod == null) {
                    getMethod = systemPropertiesClass.getDeclaredMethod(methodName, paramTypes);
                }
                systemProMethod = getMethod;
            } else if ("getInt".equals(methodName)) {
                if (getIntMethod == null) {
                    getIntMethod = systemPropertiesClass.getDeclaredMethod(methodName, paramTypes);
                }
                systemProMethod = getIntMethod;
            } else if ("getBoolean".equals(methodName)) {
                if (getBooleanMethod == null) {
                    getBooleanMethod = systemPropertiesClass.getDeclaredMethod(methodName, paramTypes);
                }
                systemProMethod = getBooleanMethod;
            } else {
                systemProMethod = systemPropertiesClass.getDeclaredMethod(methodName, paramTypes);
            }
            // SystemProperties methods are static, so reflection ignores the receiver passed here.
            hValue = systemProMethod.invoke(systemPropertiesClass, args);
        } catch (Exception e) {
            // intentional left empty
        }
        // Any exception above, including a missing class or method, leaves hValue null.
        return hValue;
    }
}
