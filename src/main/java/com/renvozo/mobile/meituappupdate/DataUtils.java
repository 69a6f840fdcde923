/*
 * Keeps the update state that other classes share: the debug flag and the pending APK path go
 * through SharePrefUtil under keys read elsewhere, while the log tag lives in this class's own
 * private preference file. InstallManager stores the path when it must wait for the screen to turn
 * off. The debug flag read here also picks the interval used when logging the next run.
 */
package com.renvozo.mobile.meituappupdate;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.mobile.meituappupdate.utils.DateUtils;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;

public class DataUtils {
    private static final String PREF = "meitu_app_update_pref";
    public static final String SILENT_APK_PATH = "silent_apk_path";
    public static final String KEY_TAG = "key_tag";

    public static Boolean isDebug(Context context) {
        return (Boolean) SharePrefUtil.get(context, SilentUpdateManager.KEY_DEBUG_MODE, false);
    }

    public static String getApkPath(Context context) {
        return (String) SharePrefUtil.get(context, SILENT_APK_PATH, "");
    }

    public static void setAPkPath(Context context, String path) {
        SharePrefUtil.put(context, SILENT_APK_PATH, path);
    }

    public static void setTAG(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        context.getApplicationContext().getPackageName();
        // For a package com.example.app the stored tag is com.example.app_slient;
        // SilentUpdateManager's constructor writes it so that later getTag calls see it.
        String tag = context.getPackageName() + "_slient";
        prefs.edit().putString(KEY_TAG, tag).apply();
    }

    public static String getTag( Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Before setTAG has run, callers get the bare suffix _slient as their tag.
        return prefs.getString(KEY_TAG, "_slient");
    }


    public static void printNextTaskTime(Context context) {
        Boolean isDebug = isDebug(context);
        long taskTime = SilentRequest.getTaskTime(context, isDebug);
        // one extra minute on top of the task interval
        long nextTime = System.currentTimeMillis() + taskTime + 60000L;
        String designedDataAndTime = DateUtils.getDesignedDataAndTime(nextTime);
        LogUtil.d(getTag(context),
                "next schedule is about " + designedDataAndTime + ", notice must be wifi,this time is valid");
    }
}
