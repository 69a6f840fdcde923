/*
 * Shows toasts from a string or a string resource, short by default or with a given length. Every
 * overload ends in the String form, which silently skips a null context or a destroyed activity.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, int strResId) {
        showToast(context, strResId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int strResId, int duration) {
        showToast(context, context.getString(strResId), duration);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {

        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Toast.makeText(context, msg, duration).show();

    }

    public static void dismissToast() {
    }


}
