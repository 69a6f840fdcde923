/*
 * Exposes Context's declared getSharedPrefsFile(String) through reflection. The static initializer
 * looks the Method up once, and getSharedPrefsFile invokes it on the given context to return the
 * File for a named preferences file.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * {@link android.content.Context}
 */
public class ContextReflector {
    private static final String TAG = "Context_R";

    private static Method sharedPrefsFileMethod;

    static {
        try {
            sharedPrefsFileMethod = Context.class.getDeclaredMethod("getSharedPrefsFile", String.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "", e);
        }
    }

    public static File getSharedPrefsFile(Context context, String name) {
        File file = null;
        try {
            // If the lookup failed, the field is null and invoke throws. That error, and any
            // failure of the call itself, is logged and the method returns null, so callers must
            // null-check.
            file = (File) sharedPrefsFileMethod.invoke(context, name);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "", e);
        }
        return file;
    }
}
