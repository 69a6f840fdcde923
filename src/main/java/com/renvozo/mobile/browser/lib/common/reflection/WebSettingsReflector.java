/*
 * Calls the declared WebSettings.setNavDump(boolean) through a Method that the static initializer
 * resolves once and makes accessible.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.util.Log;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * {@link android.webkit.WebSettings}
 */
public class WebSettingsReflector {
    private static final String TAG = "WebSettings_R";
    private static Method setNavDumpMethod;

    static {
        try {
            setNavDumpMethod = WebSettings.class.getDeclaredMethod("setNavDump", boolean.class);
            setNavDumpMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }

    public static void setNavDump(WebSettings webSettings, boolean enable) {
        try {
            // The call goes to the given WebSettings instance. If the method was not found or the
            // call fails, the exception is logged and the method returns normally.
            setNavDumpMethod.invoke(webSettings, enable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }
}
