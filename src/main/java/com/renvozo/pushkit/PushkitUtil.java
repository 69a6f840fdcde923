/*
 * Static helpers for the push code: a shared logger and HTTP client created on first use, readers
 * for values in the app manifest's meta-data, broadcasts that report push results back into the
 * same app, and small device, alarm and per-channel switch utilities. Each result broadcast is
 * built the same way. Its action is a fixed prefix joined with the raw PUSH_KIT_APP_ID meta-data
 * value, it is limited to the app's own package, and a key_action code tells the receiver which
 * result it carries. The logger and client use double-checked locking on the class object, and the
 * log flag and channel switches live in the "InnerConfig" store through SPHelper.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PushkitUtil {
    /**
     * Volatile, so a thread that reads it without taking the lock sees a fully built logger or
     * null.
     */
    public volatile static Doggy DOGGY;

    private volatile static OkHttpClient okClient;

    /**
     * Returns the single shared client. The first check skips locking once the client exists, and
     * the second check, made under the class lock, stops two threads that both saw null from each
     * building a client.
     */
    public static OkHttpClient okHttpClient() {
        if (okClient != null) {
            return okClient;
        } else {
            synchronized (PushkitUtil.class) {
                if (okClient == null) {
                    okClient = new OkHttpClient();
                }
            }
            return okClient;
        }
    }

    /**
     * Same double-checked pattern as okHttpClient, on the same class lock, so the logger is built
     * once and tagged "MLog" before it is published.
     */
    public static Doggy log() {
        if (DOGGY != null) {
            return DOGGY;
        } else {
            synchronized (PushkitUtil.class) {
                if (DOGGY == null) {
                    Doggy doggy = new Doggy();
                    // The tag is set before the logger is assigned to DOGGY, so other threads
                    // never see an untagged instance.
                    doggy.setTag("MLog");
                    DOGGY = doggy;
                }
            }
            return DOGGY;
        }
    }

    /**
     * Registers the shared logger with Dog only when the "key_show_log" flag in "InnerConfig" is
     * true; a missing flag counts as false.
     */
    public static void checkShowLog(Context context) {
        if (SPHelper.getBoolean(context, "InnerConfig", "key_show_log", false)) {
            Dog.addDoggy(log());
        }
    }

    /**
     * Returns 0 when the package cannot be found, and Bundle.getInt also gives 0 for a missing
     * key. A manifest with no meta-data at all leaves metaData null, and that NullPointerException
     * is not caught.
     */
    public static int getMetaDataInt(Context context, String metaKey) {
        int value = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getInt(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            PushkitUtil.log().e(e);
        }
        return value;
    }

    public static long getMetaDataLong(Context context, String metaKey) {
        long value = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getLong(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            PushkitUtil.log().e(e);
        }
        return value;
    }

    /**
     * Returns "" only when the package lookup fails; a missing key makes Bundle.getString return
     * null.
     */
    public static String getMetaDataString(Context context, String metaKey) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            PushkitUtil.log().e(e);
        }
        return value;
    }

    /**
     * Returns the meta-data value minus its final character; for "abcX" it gives "abc". A missing
     * key (null) or an empty value makes substring throw.
     */
    public static String getPushkitAppID(Context context) {
        String appId = getMetaDataString(context, "PUSH_KIT_APP_ID");
        return appId.substring(0, appId.length() - 1);
    }

    /**
     * Trims the final character in the same way as getPushkitAppID, with the same failure on a
     * missing or empty value.
     */
    public static String getMiAppId(Context context) {
        String appId = getMetaDataString(context, "MIPUSH_APPID");
        return appId.substring(0, appId.length() - 1);
    }

    public static String getMiAppKey(Context context) {
        String appKey = getMetaDataString(context, "MIPUSH_APPKEY");
        return appKey.substring(0, appKey.length() - 1);
    }

    public static void sendToken2Pushkit(Context context, String token, int channel) {
        if (!TextUtils.isEmpty(token)) {
            Bundle bundle = new Bundle();
            // The action uses the untrimmed meta-data value, not getPushkitAppID, so the receiver
            // must register for the full string.
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            bundle.putInt("key_action", PushkitConst.RESULT_GET_TOKEN);
            bundle.putInt("key_channel", channel);
            bundle.putString("key_token", token);
            i.putExtras(bundle);
            context.sendBroadcast(i);
        }
    }

    /**
     * Sends nothing when the payload is null or empty. The two flags travel unchanged for the
     * receiver to read.
     */
    public static void sendPayload2Puskit(Context context, String payload, int channel, boolean isClicked, boolean arrivalStatistic) {
        if (!TextUtils.isEmpty(payload)) {
            Bundle bundle = new Bundle();
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            bundle.putInt("key_action", PushkitConst.RESULT_GET_PUSH_INFO);
            bundle.putInt("key_channel", channel);
            bundle.putBoolean("key_clicked", isClicked);
            bundle.putBoolean("key_arrivalStatistic", arrivalStatistic);
            bundle.putString("key_payload", payload);
            i.putExtras(bundle);
            context.sendBroadcast(i);
        }
    }

    public static void sendBindAlias2Pushkit(Context context, boolean result, String token, int channel,
                                             long uid, String imei, String gid, String msg) {
        // The token must be non-empty and at least one alias (uid, imei or gid) must be present;
        // otherwise no broadcast is sent. The null check on context comes before getMetaDataString
        // uses it.
        if (!TextUtils.isEmpty(token) && context != null && (uid != 0 || !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(gid))) {
            Bundle bundle = new Bundle();
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            bundle.putInt("key_action", PushkitConst.RESULT_ALIAS_BIND);
            bundle.putString("key_token", token);
            bundle.putInt("key_channel", channel);
            bundle.putBoolean("key_result", result);
            // Optional extras are added only when set, so the receiver sees a missing extra rather
            // than 0 or an empty string.
            if (!TextUtils.isEmpty(msg)) {
                bundle.putString("key_msg", msg);
            }
            if (uid != 0) {
                bundle.putLong("key_uid", uid);
            }
            if (!TextUtils.isEmpty(imei)) {
                bundle.putString("key_imei", imei);
            }
            if (!TextUtils.isEmpty(gid)) {
                bundle.putString("key_gid", gid);
            }
            i.putExtras(bundle);
            context.sendBroadcast(i);
        }
    }

    public static void sendUnbindAlias2Pushkit(Context context, boolean result, String token, int channel,
                                               long uid, String imei, String gid, String msg) {
        // Same conditions and extras as the bind broadcast; only the key_action code differs.
        if (!TextUtils.isEmpty(token) && context != null && (uid != 0 || !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(gid))) {
            Bundle bundle = new Bundle();
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            bundle.putInt("key_action", PushkitConst.RESULT_ALIAS_UNBIND);
            bundle.putString("key_token", token);
            bundle.putInt("key_channel", channel);
            bundle.putBoolean("key_result", result);
            if (!TextUtils.isEmpty(msg)) {
                bundle.putString("key_msg", msg);
            }
            if (uid != 0) {
                bundle.putLong("key_uid", uid);
            }
            if (!TextUtils.isEmpty(imei)) {
                bundle.putString("key_imei", imei);
            }
            if (!TextUtils.isEmpty(gid)) {
                bundle.putString("key_gid", gid);
            }
            i.putExtras(bundle);
            context.sendBroadcast(i);
        }
    }

    /**
     * Extras go straight onto the intent instead of a Bundle. appLang and country are added even
     * when null, while msg is added only when non-empty.
     */
    public static void notifyUploadToken(Context context, boolean result, String token, int channel,
                                         String appLang, String country, String msg) {
        if (context != null && !TextUtils.isEmpty(token)) {
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            i.putExtra("key_action", PushkitConst.RESULT_TOKEN_UPLOAD);
            i.putExtra("key_token", token);
            i.putExtra("key_channel", channel);
            i.putExtra("key_app_lang", appLang);
            i.putExtra("key_country", country);
            i.putExtra("key_result", result);
            if (!TextUtils.isEmpty(msg)) {
                i.putExtra("key_msg", msg);
            }
            context.sendBroadcast(i);
        }

    }

    public static void notifyCombineToken(Context context, boolean result, String token, int channel,
                                          String tokenManu, int channelManu, String appLang,
                                          String country, String msg) {
        // Both the push token and the manufacturer token must be non-empty before the combined
        // result is broadcast.
        if (context != null && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenManu)) {
            String toAction = "com.renvozo.pushkit.action." + PushkitUtil.getMetaDataString(context, "PUSH_KIT_APP_ID");
            Intent i = new Intent(toAction);
            i.setPackage(context.getPackageName());
            i.putExtra("key_action", PushkitConst.RESULT_TOKEN_COMBINE);
            i.putExtra("key_token", token);
            i.putExtra("key_channel", channel);
            i.putExtra("key_token_manu", tokenManu);
            i.putExtra("key_channel_manu", channelManu);
            i.putExtra("key_app_lang", appLang);
            i.putExtra("key_country", country);
            i.putExtra("key_result", result);
            if (!TextUtils.isEmpty(msg)) {
                i.putExtra("key_msg", msg);
            }
            context.sendBroadcast(i);
        }
    }

    public static String getOSVersion() {
        // Gives the API level as a decimal string, for example 33 becomes "33".
        return Integer.toString(android.os.Build.VERSION.SDK_INT);
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        // -1 marks "package info unavailable", which keeps it apart from any real version code.
        int versionCode = -1;
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * Returns null on any failure after logging it, and both version getters fall back to their
     * defaults in that case.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            log().e(e);
        }

        return pi;
    }


    /**
     * Returns 1 as soon as any installed package's processName contains the GMS package name,
     * otherwise 0. If the package list cannot be read, count stays 0 and the result is 0.
     */
    public static int isSupportGooglePlayService(Context context) {
        int i = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = null;
        try {
            installedPackages = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            log().d("find gms", e);
        }

        int count = installedPackages == null ? 0 : installedPackages.size();
        while (i < count) {
            ApplicationInfo applicationInfo = installedPackages.get(i).applicationInfo;
            if ((applicationInfo.processName != null) && (applicationInfo.processName.contains("com.google.android.gms"))) {
                return 1;
            }
            i = i + 1;
        }
        return 0;
    }

    public static boolean checkNetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The call on a possibly null manager sits inside the try, so any failure, including null,
        // is logged and reported as no connection.
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnected())) {
                return true;
            }
        } catch (Throwable e) {
            log().e("checkNetConnection crash", e);
        }

        return false;
    }

    public static OkHttpClient getDefaultOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // certificates and host names are checked by the platform defaults
        return builder.build();
    }

    /**
     * The uid is stored as a string and only present fields are written. For example, uid 42 with
     * an empty imei and gid "g1" gives {"uid":"42","gid":"g1"}, and no fields at all gives "{}".
     * Returns null only if JSONException is thrown.
     */
    public static String getAliasJson(long uid, String imei, String gid) {
        String aliasJson = null;
        try {
            JSONObject jo = new JSONObject();
            if (uid != 0) {
                jo.put("uid", Long.toString(uid));
            }
            if (!TextUtils.isEmpty(imei)) {
                jo.put("imei", imei);
            }
            if (!TextUtils.isEmpty(gid)) {
                jo.put("gid", gid);
            }
            aliasJson = jo.toString();

        } catch (JSONException e) {
            PushkitUtil.log().e("aliasJson", e);
        }
        return aliasJson;
    }

    public static void setAlarmSchedule(Context context, PendingIntent pIntent, long delta) {
        // Wall-clock trigger time, matching the RTC_WAKEUP type used below.
        long triggerAtTime = System.currentTimeMillis() + delta;
        String message;
        // Picks a unit for the log text: 30000 ms gives "30.0s", and 90000 ms gives 90000/60/1000
        // = "1.5min".
        if (delta <= 60000) {
            message = "Schedule alarm after " + delta * 1.0 / 1000 + "s";
        } else {
            message = "Schedule alarm after " + delta * 1.0 / 60 / 1000 + "min";
        }
        PushkitUtil.log().d(message);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            // API 23+ fires exactly even in Doze, API 19–22 uses an exact alarm, and older
            // versions use plain set. Any scheduling failure is logged and not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pIntent);
            }
        } catch (Throwable e) {
            PushkitUtil.log().e("setAlarmSchedule", e);
        }
    }

    /**
     * Cancels alarms whose PendingIntent matches pIntent, so callers must pass an equivalent
     * intent to the one they scheduled.
     */
    public static void cancelAlarmSchedule(Context context, PendingIntent pIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pIntent);
    }

    /***
     * 打开时保存渠道开关，关闭时清除该记录；未保存时 isChannelOn 返回 false
     */
    public static void setChannelOnOff(Context context, int channel, boolean onOff) {
        // For example, channel 3 gives the key "turn3"; isChannelOn builds the same key.
        String key = "turn" + channel;
        if (onOff) {
            SPHelper.putBoolean(context, "InnerConfig", key, onOff);
        } else {
            SPHelper.clear(context, "InnerConfig", key);
        }
    }

    /**
     * Returns false for any channel never switched on, because a missing key falls back to false.
     */
    public static boolean isChannelOn(Context context, int channel) {
        String key = "turn" + channel;
        return SPHelper.getBoolean(context, "InnerConfig", key, false);
    }

}
