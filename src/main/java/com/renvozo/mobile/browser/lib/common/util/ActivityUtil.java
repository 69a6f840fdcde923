/*
 * Helpers for finding the Activity behind any Context and for starting activities or other apps
 * without crashing when no target exists. The startActivity overloads all lead into the
 * three-argument form. That form checks that the intent resolves, adds NEW_TASK when the caller is
 * not an Activity, and logs rather than throws on failure. launchApp starts a package through its
 * launch intent and reports whether it started. setFullScreen sets system UI flags on the
 * activity's decor view.
 */
package com.renvozo.mobile.browser.lib.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;

public class ActivityUtil {

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. It returns null for
     * null input or for a chain ending in a non-Activity, such as an Application context.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }


    public static void startActivity(Context context, Intent intent) {
        startActivity(context, intent, null);
    }

    public static void startActivityWithAnimation(Context context, Intent intent, @AnimRes int enterResId, @AnimRes int exitResId) {
        startActivity(context, intent, ActivityOptionsCompat
                .makeCustomAnimation(context, enterResId, exitResId).toBundle());
    }

    public static void startActivity(Context context, Intent intent, @Nullable Bundle options) {
        if (context == null) return;
        // resolveActivity returns null when no installed component handles the intent; that case
        // only logs.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        if (componentName != null) {
            try {
                // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. The flag is
                // added to the caller's own intent object, so it stays set afterwards.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ActivityCompat.startActivity(context, intent, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("ActivityUtil", "startActivity failed");
        }
    }

    /**
     * 启动接收方app
     *
     * @param packageName 接收方包名
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean isLaunch = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is missing or has no launcher
        // entry. Then, as when startActivity throws, false is returned.
        if (intent != null && intent.resolveActivity(packageManager) != null) {
            try {
                context.startActivity(intent);
                isLaunch = true;
            } catch (Exception e) {
            }
        }
        return isLaunch;
    }

    /**
     * 设置Activity的fullScreen模式
     *
     * @param activity
     * @param isFullScreen 是否全屏
     */
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        Window window = activity.getWindow();
        if (window != null) {
            if (isFullScreen) {
                // LAYOUT_FULLSCREEN lets content draw under the status bar without hiding it. Each
                // branch replaces the whole visibility value, so VISIBLE clears every flag set
                // earlier.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
}
