/*
 * Calls the hidden RemoteViews.setDrawableParameters through reflection. The method is looked up
 * lazily on first use and cached in a static field for later calls.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.graphics.PorterDuff;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

/**
 * {@link android.widget.RemoteViews}
 */
public class RemoteViewsReflector {
    private static final String TAG = "RemoteViews_R";

    private static Method setDrawableParametersMethod;

    public static void applyDrawableParameters(RemoteViews remoteViews, int viewId, boolean targetBackground, int alpha, int colorFilter,
            PorterDuff.Mode mode, int level) {
        // While the lookup keeps failing the field stays null, so every call retries it.
        if (setDrawableParametersMethod == null) {
            try {
                setDrawableParametersMethod = RemoteViews.class.getDeclaredMethod("setDrawableParameters", int.class,
                        boolean.class, int.class, int.class, PorterDuff.Mode.class, int.class);
                setDrawableParametersMethod.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Arguments pass through unchanged in the declared order. If no Method was found,
            // invoke throws and the catch only prints the stack trace, leaving the RemoteViews as
            // it was.
            setDrawableParametersMethod.invoke(remoteViews, viewId, targetBackground, alpha, colorFilter, mode, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
