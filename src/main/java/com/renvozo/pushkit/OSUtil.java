/*
 * Static helpers that probe the device for the push layer: they detect a vendor ROM from build
 * properties or from android.os.SystemProperties read by reflection, read version codes of fixed
 * packages, check whether notifications are allowed, resolve intents to a (package, class name)
 * pair, turn an app icon into a Bitmap and test whether another package is running. Most probes
 * catch their own failures and return a neutral value such as false, 0 or null, or true for the
 * notification check. The only shared state is three reflection Field handles, filled on the first
 * flymeNotification call and reused afterwards. isAppRunning chains four running checks, and
 * findLightPushActivity and findSchemeURIActivity build intents that queryIntentActivity resolves.
 */
package com.renvozo.pushkit;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import okio.BufferedSource;
import okio.Okio;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Operate System 相关的工具类
 *
 */
public class OSUtil {

    private static final String KEY_EMUI_VERSION_CODE = "ro.build.hw_emui_api_level";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    public static final String HUAWEI = "Huawei".toLowerCase();
    public static final String HONOR = "Honor".toLowerCase();

    /**
     * Returns true only if every named property is present, where a null from getProperty counts
     * as absent; an IOException while reading the properties yields false. With no names given the
     * loop is skipped and the result is true once reading succeeds.
     */
    private static final boolean isPropertiesExist(String... pNames) {
        try {
            BuildProperties prop = BuildProperties.newInstance();
            for (String pName : pNames) {
                if (prop.getProperty(pName) == null) {
                    return false;
                }
            }
        } catch (final IOException ex) {
            return false;
        }
        return true;
    }

    public static final boolean isEMUI() {
        // A single property key decides the result, and the result is logged on each call.
        final boolean isEMUI = isPropertiesExist(KEY_EMUI_VERSION_CODE);
        PushkitUtil.log().d(" isEMUI = " + isEMUI);
        return isEMUI;
    }

    public static final boolean isMIUI() {
        // All three keys must be present; one missing key makes the result false.
        final boolean isMUI = isPropertiesExist(KEY_MIUI_VERSION_CODE, KEY_MIUI_VERSION_NAME,
                KEY_MIUI_INTERNAL_STORAGE);

        PushkitUtil.log().d(" isMIUI = " + isMUI);
        return isMUI;
    }

    /**
     * 判断 Flyme
     */
    public static boolean isFlyme() {
        String displayId = getSystemProperty("ro.build.display.id", "");
        // getSystemProperty returns null rather than the default when reflection fails, and
        // TextUtils.isEmpty covers both null and empty; lowercasing makes the substring match
        // case-insensitive.
        return !TextUtils.isEmpty(displayId) && displayId.toLowerCase().contains("flyme");
    }

    /**
     * Calls the hidden static get(String, String) through reflection; the class object passed as
     * receiver is ignored for a static method. Each reflective failure is logged and leaves result
     * null, so callers get null, not def, in that case.
     */
    private static String getSystemProperty(String propName, String def) {
        String result = null;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class, String.class);
            result = (String) method.invoke(spClz, propName, def);
        } catch (ClassNotFoundException e) {
            PushkitUtil.log().e("getSysProperty", e);
        } catch (NoSuchMethodException e) {
            PushkitUtil.log().e("getSysProperty", e);
        } catch (IllegalAccessException e) {
            PushkitUtil.log().e("getSysProperty", e);
        } catch (IllegalArgumentException e) {
            PushkitUtil.log().e("getSysProperty", e);
        } catch (InvocationTargetException e) {
            PushkitUtil.log().e("getSysProperty", e);
        }
        return result;
    }

    public static int getEmuiVersion(Context context) {
        int emuiVersion = 0;
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            // A missing or non-numeric value makes Integer.parseInt throw, and the empty catch
            // leaves 0, as for any other failure; a property value of "14" yields 14.
            String emuiProp = (String) get.invoke(clz, KEY_EMUI_VERSION_CODE);
            emuiVersion = Integer.parseInt(emuiProp);
        } catch (Exception e) {
        }

        return emuiVersion;
    }

    /**
     * Returns the versionCode of the fixed package, or 0 when it is not installed; the null check
     * gives the same 0.
     */
    public static int getHWID(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Same lookup as getHWID for a different fixed package: its version code, or 0 when absent.
     */
    public static int getXMSFVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.xmsf", 0);
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean areNotificationsEnabled(Context context) {
        boolean notificationsEnabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                notificationsEnabled = notificationManager.areNotificationsEnabled();
            } catch (Throwable e) {
                notificationsEnabled = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored; value is the
                // platform's op code for posting notifications.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Every mode other than MODE_ALLOWED counts as disabled.
                notificationsEnabled = ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                notificationsEnabled = true;
            }
        } else {
            notificationsEnabled = true;
        }
        return notificationsEnabled;
    }

    public static String getFlymeVersion(Context context) {
        String flymeVer = "";
        try {
            // Returns the raw Build.DISPLAY string without parsing a version out of it.
            flymeVer = android.os.Build.DISPLAY;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flymeVer;
    }

    public static boolean oppoOK(Context context) {
        boolean isSupport = false;
        try {
            // loadPushChannelClass logs and returns null when the class is absent, leaving
            // isSupport false; any exception from the static isSupportPush(Context) call also
            // gives false.
            Class clazz = PushChannelProxy.loadPushChannelClass("com.coloros.mcssdk.PushManager");
            if (clazz != null) {
                isSupport = (boolean) clazz.getMethod("isSupportPush", Context.class).invoke(null,
                        context);
            }
        } catch (Exception ex) {
            return false;
        }

        return isSupport;
    }

    /**
     * Reflection handles shared by every flymeNotification call; they start null and are filled on
     * the first successful lookup, then reused.
     */
    private static Field mFlymeNotification;
    private static Field mInternalApp;
    private static Field mNotificationBitmapIcon;

    public static Pair<String, String> queryIntentActivity(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_ALL turns off the platform's default filtering of results; only the first match is
        // used, and null comes back when nothing matches.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        Pair<String, String> componentName = null;
        if (resolveInfoList != null && resolveInfoList.size() != 0) {
            ResolveInfo activityInfo = resolveInfoList.get(0);
            componentName = new Pair<>(activityInfo.activityInfo.packageName,
                    activityInfo.activityInfo.name);
        }
        return componentName;
    }

    /**
     * Service counterpart of queryIntentActivity: the first match as (package, class name), or
     * null.
     */
    public static Pair<String, String> queryIntentService(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, PackageManager.MATCH_ALL);
        Pair<String, String> componentName = null;
        if (resolveInfoList != null && resolveInfoList.size() != 0) {
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            componentName = new Pair<>(resolveInfo.serviceInfo.packageName,
                    resolveInfo.serviceInfo.name);
        }
        return componentName;
    }

    /**
     * appName is passed to getApplicationIcon as a package name; an unknown one prints the stack
     * trace and returns null. A BitmapDrawable hands back its own bitmap, while any other drawable
     * is drawn onto a new ARGB_8888 canvas.
     */
    public static Bitmap queryAppLauncherIcon(Context context, String appName) {
        Bitmap bitmap = null;
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(appName);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects
                // non-positive sizes, so Math.max(1, ...) turns -1 x -1 into a 1 x 1 bitmap; a 96
                // x 96 icon stays 96 x 96.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static int getResourceId(Context context, String resPath, String resType) {
        Resources resources = context.getResources();
        // getIdentifier searches this app's own package and returns 0 when no such resource
        // exists.
        return resources.getIdentifier(resPath, resType, context.getPackageName());
    }

    /**
     * Reads the object held in the Notification's hidden extension field and, through the cached
     * handles, sets its internalApp flag and, when bitmap is non-null, its notificationBitmapIcon.
     * Any failure, such as the fields not existing on this platform, is logged and not rethrown.
     */
    public static void flymeNotification(Notification notification, Bitmap bitmap) {
        try {
            if (mFlymeNotification == null) {
                mFlymeNotification = Notification.class.getDeclaredField("mFlymeNotification");
            }
            // Both extension handles are filled under this one check; only mInternalApp is tested.
            if (mInternalApp == null) {
                Class<?> mfClass = Class.forName("android.app.NotificationExt");
                mInternalApp = mfClass.getDeclaredField("internalApp");
                mInternalApp.setAccessible(true);
                mNotificationBitmapIcon = mfClass.getDeclaredField("notificationBitmapIcon");
                mNotificationBitmapIcon.setAccessible(true);
            }
            Object mFly = mFlymeNotification.get(notification);
            mInternalApp.set(mFly, 1);
            if (bitmap != null) {
                mNotificationBitmapIcon.set(mFly, bitmap);//设置icon
            }
        } catch (Exception e) {
            PushkitUtil.log().e("flymeNotification", e);
        }
    }

    public static boolean isAppRunning(Context context, String packageName) {
        // Tries the checks from cheapest to costliest and stops at the first true: running
        // services, app processes, tasks, then a shell command. The first two match by substring,
        // so packageName "com.a" also matches a process named "com.a:push" or "com.ab".
        boolean isAppRunning = isAppServiceRunning(context, packageName);
        if (!isAppRunning) {
            isAppRunning = isAppProcessRunning(context, packageName);
        }
        if (!isAppRunning) {
            isAppRunning = isAppTaskRunning(context, packageName);
        }
        if (!isAppRunning) {
            isAppRunning = isProcessRunningByCMD(packageName);
        }
        return isAppRunning;
    }

    public static boolean isProcessRunningByCMD(String pkg) {
        boolean returnValue = false;
        // An empty name returns false without running any command.
        if (!TextUtils.isEmpty(pkg)) {
            // API 24 and later run pidof with the full name; earlier releases run ps with at most
            // the last 15 characters of the name.
            int usePidof = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 1 : 0;
            String cmd = "";
            if (usePidof != 0) {
                cmd = "pidof " + pkg;
            } else {
                int pkgLength = 15;

                if (!TextUtils.isEmpty(pkg)) {
                    // Keeps the tail of the name: "com.example.pushdemo" has 20 characters, so the
                    // start index is 5 and the argument is "xample.pushdemo"; names of 15
                    // characters or fewer give index 0 and pass whole.
                    pkgLength = Math.max(0, pkg.length() - pkgLength);

                    cmd = "ps " + pkg.substring(pkgLength, pkg.length());
                }
            }
            BufferedSource reader = null;
            try {
                // Only the command's standard output is read; the reader is closed in finally, and
                // any exec or read error is logged and leaves false.
                Process process = Runtime.getRuntime().exec(cmd);
                reader = Okio.buffer(Okio.source(process.getInputStream()));
                // On API 24+ a non-empty first line means running. Older releases scan every line.
                String line = reader.readUtf8Line();
                if (TextUtils.isEmpty(line)) {
                    return false;
                }
                //如果是N之前的，需要做一次判断。子进程ps不会传真正包名，所以那个子进程回出现在所有ps命令里，比如说 com.mt.xxx.com，我们需要的只是com.mt.xxx，
                if (usePidof != 0 || (line.contains(pkg))) {
                    returnValue = true;
                }
                // Keeps reading only while no match has been found, so it stops at the first line
                // that contains the full package name.
                while (!returnValue && (line = reader.readUtf8Line()) != null) {
                    if (line.contains(pkg)) {
                        returnValue = true;
                    }
                }
            } catch (Exception e) {
                PushkitUtil.log().e("process running", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return returnValue;
    }

    public static boolean isAppServiceRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 200 services are inspected; the process name only has to contain packageName, so
        // sub-processes such as "pkg:remote" count.
        List<RunningServiceInfo> runningServiceInfos = manager.getRunningServices(200);
        if (runningServiceInfos.size() > 0) {
            for (RunningServiceInfo runningServiceInfo : runningServiceInfos) {
                if (runningServiceInfo.process != null
                        && runningServiceInfo.process.contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppTaskRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are inspected, and unlike the service and process checks the base
        // activity's package must equal packageName exactly.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);
        if (runningTaskInfos.size() > 0) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAppProcessRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // Matches any running process whose name contains packageName, suffixed sub-process names
        // included.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.processName != null && info.processName.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static Pair<String, String> findLightPushActivity(Context context, String packageName) {
        // The intent is limited to packageName and the default category, so the result is that
        // package's first activity handling the light-push action, or null.
        Intent intent = new Intent(PushkitConst.ACTION_SEND_LIGHT_PUSH);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(packageName);
        return queryIntentActivity(context, intent);
    }

    public static Pair<String, String> findSchemeURIActivity(Context context, String packageName, String schemeURI) {
        // A VIEW intent carrying the parsed URI and limited to packageName; the scheme, host and
        // path of schemeURI decide which activity matches.
        Uri schemeUri = Uri.parse(schemeURI);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(packageName);
        intent.setData(schemeUri);
        return queryIntentActivity(context, intent);
    }


    public static boolean vivoOK(Context context) {
        String pkgVer = "com.vivo.push.sdk_version";
        String sdkVer = "sdk_version";
        Uri uri = Uri.parse("content://com.vivo.push.sdk.service.SystemPushConfig/config");
        // Reads name/value rows from a fixed content provider: the pushPkgName row gives the
        // service package and pushEnable is parsed with Boolean.parseBoolean, so only "true" in
        // any case enables it, and later rows overwrite earlier ones. A null cursor, a false flag
        // or an empty package name all give false.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String pushPkgName = null;
        boolean pushEnable = false;
        boolean isSupport = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if ("pushPkgName".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    pushPkgName = cursor.getString(cursor.getColumnIndex("value"));
                } else if ("pushEnable".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    pushEnable = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("value")));
                }
            }
            cursor.close();

            //检查push是否开启
            if (pushEnable && !TextUtils.isEmpty(pushPkgName)) {
                // The version comes from the first meta-data key, falling back to the second when
                // the first is absent or empty; missing meta-data, an unparsable value or an
                // unknown package all end as 0.
                long pushVer = 0L;
                try {
                    ApplicationInfo app = context.getPackageManager().getApplicationInfo(pushPkgName, PackageManager.GET_META_DATA);
                    if (null != app.metaData) {
                        Object obj = app.metaData.get(pkgVer);
                        String verStr = obj == null ? "" : obj.toString();
                        if (TextUtils.isEmpty(verStr)) {
                            obj = app.metaData.get(sdkVer);
                            verStr = obj == null ? "" : obj.toString();
                        }

                        pushVer = Long.parseLong(verStr);
                    }
                } catch (Exception ex) {
                    pushVer = 0L;
                }


                // For example meta-data "1300" gives 1300 and support, while "1199" or a failed
                // read giving 0 does not.
                isSupport = pushVer >= 1200L;

            } else {
                isSupport = false;
            }
        }

        return isSupport;
    }
}
