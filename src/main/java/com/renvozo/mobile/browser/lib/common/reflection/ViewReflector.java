/*
 * Calls three non-public View methods through Methods resolved once in the static initializer and
 * reused for every view: the horizontal and vertical scroll factors, and invalidateParentIfNeeded.
 * Each wrapper catches every exception, so a failed lookup or call becomes a default return value
 * or a no-op.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

/**
 * {@link android.view.View}
 */
public class ViewReflector {

    private static final String TAG = "View_R";

    private static Method horizontalScrollFactorMethod;
    private static Method verticalScrollFactorMethod;
    private static Method invalidateParentMethod;

    static {
        try {
            // The three lookups run in order in one try, so a failure leaves that Method and every
            // later one null. The static initializer only prints the stack trace, while the
            // wrappers also log through Log.e.
            horizontalScrollFactorMethod = View.class.getDeclaredMethod("getHorizontalScrollFactor");
            horizontalScrollFactorMethod.setAccessible(true);

            verticalScrollFactorMethod = View.class.getDeclaredMethod("getVerticalScrollFactor");
            verticalScrollFactorMethod.setAccessible(true);

            invalidateParentMethod = View.class.getDeclaredMethod("invalidateParentIfNeeded");
            invalidateParentMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getHorizontalScrollFactor(View view) {
        float factor = 0.0f;
        try {
            // Falls back to 0.0f when the Method is missing or the call fails; callers cannot tell
            // this apart from a real zero factor.
            factor = (Float) horizontalScrollFactorMethod.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return factor;
    }

    public static float getVerticalScrollFactor(View view) {
        float factor = 0.0f;
        try {
            factor = (Float) verticalScrollFactorMethod.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return factor;
    }

    public static void invalidateParentIfNeeded(View view) {
        try {
            // There is no return value, so a failure is only logged and the view is left
            // untouched.
            invalidateParentMethod.invoke(view);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }
}
