/*
 * Static helpers that start activities and other apps, mostly for following ad jump links. A jump
 * URI is handled in two stages. handleJumpUri, isEnableJumpUri and getJumpAppName first swap the
 * URI for its jump_scheme query value when one is present, and wrap it in an Intent. They then
 * pass it to jumpExternalApp2, isEnableJumpExternalApp2 or getExternalAppName. Those read a
 * package name from the last query parameter when the authority is "openapp"; otherwise they ask
 * PackageManager which activities resolve the intent. isVersionCodeAvailable separately gates a
 * URI on the installed package and its versionName, and no member holds mutable state.
 */
package com.renvozo.business.ads.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.activity.AdActivity;

import java.util.List;
import java.util.Set;

/**
 * 启动功能工具类，专门放打开APP的功能的方法
 */
public final class LaunchUtils {
    private static final String LOG_TAG = "Mtb_LanuchUtils";
    /**
     * Copied once when the class initializes, so every debug branch in this class follows the
     * value LogUtils.isEnabled had at that moment.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Compared against Uri.getAuthority(), not the scheme, even though the local variables holding
     * it are called scheme.
     */
    private static final String OPEN_APP_AUTHORITY = "openapp";
    /**
     * Compared with the scheme of the unwrapped jump_scheme target; a match makes the jump methods
     * build an ACTION_VIEW intent instead of a data-only intent.
     */
    private static final String MYXJPUSH_SCHEME = "myxjpush";

    /**
     * Private so the class is used only through its static methods.
     */
    private LaunchUtils() {
    }

    /**
     * 启动App
     *
     * @param context     application 上下文
     * @param packageName 目标appPackageName
     * @return false 启动失败，true 启动成功
     */
    public static boolean launchApp(Context context, String packageName) {
        // Becomes true only when startActivity returns without throwing; a null context, a missing
        // launch intent or any start exception all leave it false.
        boolean success = false;

        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "launchApp, packageName=" + packageName);
        }
        if (context != null) {
            // Null when the package is not installed or has no launchable entry activity, which is
            // handled by the else branch below.
            final Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (i != null) {
                try {
                    context.startActivity(i);
                    success = true;
                } catch (Exception e) {
                    // Start failures are logged and swallowed, so callers learn of them only
                    // through the false return.
                    LogUtils.printException(e);
                }
            } else {
                if (DEBUG) {
                    LogUtils.error(LOG_TAG, "launch App, the get Intent is null. Make sure the app has installed.");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "launchApp context is null");
            }
        }
        return success;
    }

    /**
     * 根据PackageName检测app 是否存活
     *
     * @param context     application 上下文
     * @param packageName 目标appPackageName
     * @return 目标app存在标记, false表示目标app不存在, true表示目标app存在
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isExist = false;
        PackageInfo packageInfo = null;
        try {
            // Throws NameNotFoundException when the package is absent, leaving packageInfo null;
            // the context must be non-null because no other exception is caught.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (DEBUG) {
                LogUtils.info(LOG_TAG, "App Name = [" + packageInfo.applicationInfo.loadLabel(context
                        .getPackageManager()) + "]");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printException(e);
        }
        // Existence is decided solely by whether the lookup returned a PackageInfo, with flags 0
        // so no extra package details are requested.
        if (packageInfo != null) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 根据PackageName获取app名字
     *
     * @param context     application 上下文
     * @param packageName 目标appPackageName
     * @return 目标app的名字, 未安装时为空字符串
     */
    private static String getAppName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        // Stays empty when the package is not installed, because the catch below skips the
        // assignment.
        String appName = "";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (DEBUG) {
                LogUtils.info(LOG_TAG, "App Name = [" + packageInfo.applicationInfo.loadLabel(context
                        .getPackageManager()) + "]");
            }
            // Uses the application label as the package manager resolves it, which can differ from
            // the package name.
            appName = packageInfo.applicationInfo.loadLabel(context
                    .getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printException(e);
        }
        return appName;
    }

    /**
     * 获取有效的Activity
     *
     * @param context 上下文
     * @return
     */
    public static Activity getValidActivity(Context context) {
        // Application or service contexts fall through to null as well, because only Activity
        // instances that DisplayUtils.isActivityValid accepts are returned.
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (DisplayUtils.isActivityValid(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 判断传入的activity是否为正在运行的任务栈的根activity
     *
     * @param context            上下文
     * @param maxScreenNum       最多查询的任务数
     * @param targetActivityName 目标activity类
     * @return
     */
    public static boolean isActivityInRunningTask(@NonNull final Context context, final int maxScreenNum,
                                                  @NonNull final Class targetActivityName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Asks for at most maxScreenNum tasks; on newer platform versions the system limits
            // this list to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(maxScreenNum);
            String tempActivityName;
            if (CollectionUtils.isEmpty(tasks)) {
                return false;
            } else {
                for (final ActivityManager.RunningTaskInfo task : tasks) {
                    // Matches on the task's root (base) activity against the fully qualified class
                    // name, so an activity sitting above the root of a task does not count.
                    if (!task.baseActivity.getClassName().equals(targetActivityName.getName())) {
                        continue;
                    }
                    tempActivityName = task.baseActivity.getClassName();
                    if (DEBUG) {
                        LogUtils.debug("MtbAndroidUtils", "[isActivityInRunningActivityTask] activityName = " + tempActivityName + "; targetActivityName = " + targetActivityName.toString());
                    }
                    // Returns on the first matching task; the remaining tasks are not examined.
                    return true;
                }
            }
        }
        // Reached when the ActivityManager is null or when no task has the target as its root, not
        // only when the list is empty.
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "isActivityInRunningActivityTask CollectionUtils.isEmpty(tasks)  == true");
        }
        return false;
    }

    /**
     * 以NEW_TASK方式启动Activity
     *
     * @param context
     * @param intent
     */
    public static void startActivityNewTask(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            // NEW_TASK lets a non-Activity context start the activity; the flag is added to the
            // caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * 安全的启动一个新的Activity
     *
     * @param context
     * @param intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "startActivitySafely context : " + context);
        }
        if (context == null || intent == null) {
            return;
        }
        try {
            // Same start path as startActivityNewTask, with extra debug logging; the flag is added
            // rather than set, so existing flags on the intent are kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "start activity exception");
            }
        }
    }

    /***
     *
     * 启动页面
     *
     * @param context   上下文Activity
     * @param className
     */
    public static void startDefaultActivity(Activity context, String className, Bundle extras) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "startDefaultActivity activity=" + context + ",className=" + className);
        }
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        // A failed class lookup leaves c null; the second try block then catches whatever building
        // or starting the intent throws, so the method never propagates an exception from here.
        Class<?> c = null;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "Unable to launch activity, invalid className");
            }
        }
        try {
            Intent i = new Intent(context, c);
            i.putExtras(extras);
            // Started from the Activity itself, so no NEW_TASK flag is added here, unlike the
            // application-context variant.
            context.startActivity(i);
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "Unable to launch activity, invalid className");
            }
        }
    }

    /***
     * 跳转到对应的页面
     *
     * @param context   Application上下文
     * @param className 页面的类名
     */
    public static void startActivityByClassName(Context context, String className) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "startActivtyWithApplication className = " + className);
        }
        // Delegates with no extras, so the target is started with NEW_TASK through
        // startActivitySafely.
        startDefaultActivityWithApplication(context, className, null);
    }

    /**
     * 使用application上下文 启动页面, 防止崩溃.
     *
     * @param context   application 上下文
     * @param className 页面的类名
     */
    public static void startDefaultActivityWithApplication(final Context context, String className, Bundle extras) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "startDefaultActivtyWithApplication activity=" + context + ", className="
                    + className);
        }
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        // As in startDefaultActivity, a missing class leaves c null and any resulting failure is
        // caught by the next try block.
        Class<?> c = null;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "Unable to launch activity, invalid className");
            }
        }
        try {
            final Intent i = new Intent(context, c);
            // Extras are optional here; a null bundle simply adds nothing to the intent.
            if (extras != null) {
                i.putExtras(extras);
            }
            // startActivitySafely adds NEW_TASK, which an application context needs in order to
            // start an activity, and catches start failures itself; the outer catch covers
            // building the intent.
            startActivitySafely(context, i);
        } catch (Exception e) {
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.error(LOG_TAG, "Unable to launch activity, invalid className");
            }
        }
    }

    /**
     * 检查是否可以解析 Intent
     *
     * @param context 上下文
     * @param intent  要检查的intent
     * @return 是否可以解析
     */
    private static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, PackageManager
                .MATCH_DEFAULT_ONLY);
        // True when at least one activity matches; MATCH_DEFAULT_ONLY counts only activities that
        // declare CATEGORY_DEFAULT.
        return !CollectionUtils.isEmpty(resolveInfo);
    }

    /**
     * 通过ACTION_VIEW打开URL
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // A null or empty url does nothing; the context must be non-null, since only
        // ActivityNotFoundException is caught.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // setFlags replaces any flags rather than adding to them; NEW_TASK allows starting
                // from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                LogUtils.printException(anfe);
                if (DEBUG) {
                    LogUtils.error(LOG_TAG, "url不合法      web_url=" + url);
                }
            }
        }
    }

    /**
     * 跳转外链联盟资源--打开其他APP
     *
     * @param context 上下文
     * @param intent  目标跳转APP的intent
     */
    public static void jumpExternalApp2(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.info(LOG_TAG, "jumpExternalApp() called with: context = [" + context + "], intent = [" + intent
                    + "]");
        }
        PackageManager packageManager = context.getPackageManager();
        // The intent must carry data, because the authority is read from it without a null check;
        // the jump wrappers catch the resulting exception.
        Uri uri = intent.getData();
        String scheme = uri.getAuthority();
        if (packageManager != null) {
            if (OPEN_APP_AUTHORITY.equals(scheme)) {
                String packageName = null;
                // 取最后一个参数名
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    packageName = parameterName;
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String pn = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(pn)) {
                        //判断目标app 是否已经安装
                        if (isAppInstalled(context, pn)) {
                            if (DEBUG) {
                                LogUtils.debug(LOG_TAG, "jump external app packageName = [" + pn + "]");
                            }
                            launchApp(context, pn);
                        }
                    }
                }
            } else {
                // For any other authority the intent is started only if some default-category
                // activity can handle it.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities
                        (intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "jump external app resolvePackageName = [" + resolveInfos.get(0)
                                .resolvePackageName + "]");
                    }
                    try {
                        // Replaces the intent's flags with NEW_TASK alone, so the start works from
                        // an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.printException(e);
                    }
                }
            }
        }
    }

    /**
     * 判断跳转外链联盟资源--打开其他APP，是否可以使用
     *
     * @param context 上下文
     * @param intent  目标跳转APP的intent
     * @return true 可以打开  false 不能打开
     */
    public static boolean isEnableJumpExternalApp2(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "isEnableJumpExternalApp() called with: context = [" + context + "], intent = [" + intent
                    + "]");
        }
        PackageManager packageManager = context.getPackageManager();
        Uri uri = intent.getData();
        String scheme = uri.getAuthority();
        if (packageManager != null) {
            // Mirrors the decision in jumpExternalApp2 so that callers can test a link before
            // following it.
            if (OPEN_APP_AUTHORITY.equals(scheme)) {
                if (DEBUG) {
                    LogUtils.info(LOG_TAG, " 跳转scheme解析 uri : " + uri.toString());
                }
                String packageName = null;
                // 取最后一个参数名
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "遍历ParameterNames : " + parameterName);
                    }
                    packageName = parameterName;
                }
                // An empty package parameter name or an empty value skips both returns below and
                // falls through to the final false.
                if (!TextUtils.isEmpty(packageName)) {
                    String pn = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(pn)) {
                        //判断目标app 是否已经安装
                        if (isAppInstalled(context, pn)) {
                            return true;
                        } else {
                            if (DEBUG) {
                                LogUtils.debug(LOG_TAG, "No Install target app, can not open.");
                            }
                            return false;
                        }
                    }
                }

            } else {
                if (DEBUG) {
                    LogUtils.info(LOG_TAG, "[jumpExternalApp] scheme uri : " + uri);
                }
                // Any number of matching activities above zero counts as openable; the
                // single-match check below only adds a debug log.
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities
                        (intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "[jumpExternalApp] resolve apps = [" + resolveInfos.size() + "]");
                    }
                    if (resolveInfos.size() == 1) {
                        if (DEBUG) {
                            LogUtils.info(LOG_TAG, "App Name = [" + resolveInfos.get(0).loadLabel(packageManager) + "]");
                        }
                    }
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "[jumpExternalApp] resolvePackageName ： " + resolveInfos.get(0)
                                .resolvePackageName);
                    }
                    return true;
                }
            }
        }
        // Reached when the package manager is null, when an openapp link has no usable package
        // value, or when no activity resolves the intent.
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "start activity un enable");
        }
        return false;
    }

    /**
     * 获取外链联盟资源--外部APP名字
     *
     * @param context 上下文
     * @param intent  目标跳转APP的intent
     * @return 外部APP名字, 获取不到时为空字符串
     */
    private static String getExternalAppName(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "isEnableJumpExternalApp() called with: context = [" + context + "], intent = [" + intent
                    + "]");
        }
        // Returned unchanged when nothing can be resolved, so callers get an empty string rather
        // than null.
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        Uri uri = intent.getData();
        String scheme = uri.getAuthority();
        if (packageManager != null) {
            if (OPEN_APP_AUTHORITY.equals(scheme)) {
                if (DEBUG) {
                    LogUtils.info(LOG_TAG, " 跳转scheme解析 uri : " + uri.toString());
                }
                String packageName = null;
                // 取最后一个参数名
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "遍历ParameterNames : " + parameterName);
                    }
                    packageName = parameterName;
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String pn = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(pn)) {
                        // Uses the same last-query-parameter rule as jumpExternalApp2; getAppName
                        // yields an empty string if the package is not installed.
                        return getAppName(context, pn);
                    }
                }

            } else {
                if (DEBUG) {
                    LogUtils.info(LOG_TAG, "[jumpExternalApp] scheme uri : " + uri);
                }
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities
                        (intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    if (DEBUG) {
                        LogUtils.info(LOG_TAG, "[jumpExternalApp] resolve apps = [" + resolveInfos.size() + "]");
                    }
                    // Takes the label of the first resolved activity only; with several matches
                    // the others are ignored.
                    appName = resolveInfos.get(0).loadLabel(packageManager).toString();
                }
            }
        }
        return appName;
    }


    /**
     * 校验app版本
     *
     * @param context
     * @param uri
     * @return
     */
    public static boolean isVersionCodeAvailable(Context context, Uri uri) {
        // Starts as enabled, so a URI with neither appname nor appversion always passes; the uri
        // must be hierarchical for getQueryParameter to work.
        boolean isEnable = true;
        String appversionControl = uri.getQueryParameter("is_appversion_control");
        String expectAppName = uri.getQueryParameter("appname");
        String expectAppVersion = uri.getQueryParameter("appversion");

        if (DEBUG) {
            LogUtils.info(LOG_TAG, "isVersionCodeAvaliable  is_appversion_control= " + appversionControl + " expectAppName= " + expectAppName + " expectAppVersion= " + expectAppVersion);
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        //0表示不需要检测app版本的，只要安装即可
        if ("0".equals(appversionControl)) {
            // With control "0" and no appname, nothing is checked and the result stays true.
            if (!TextUtils.isEmpty(expectAppName)) {
                try {
                    packageInfo = packageManager.getPackageInfo(expectAppName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.printException(e);
                }
                if (packageInfo == null) {
                    isEnable = false;
                }
            }
            //不为0的情况，要检测app版本，大于等于相应版本的，才可以跳转
        } else {
            //versionName的比较
            if (!TextUtils.isEmpty(expectAppVersion) || !TextUtils.isEmpty(expectAppName)) {
                try {
                    packageInfo = packageManager.getPackageInfo(expectAppName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.printException(e);
                    // A package that is not installed disables the jump at once, whatever version
                    // was requested.
                    return false;
                }
                // Disabled when an expected version is given and is numerically higher than the
                // installed versionName, compared part by part; an equal or higher installed version passes.
                if (!TextUtils.isEmpty(expectAppVersion)
                        && compareVersionName(expectAppVersion, packageInfo.versionName) > 0) {
                    isEnable = false;
                }
            }
        }
        return isEnable;
    }

    /**
     * Returns 1, 0 or -1 by comparing dot-separated parts numerically. For example, expect "2.10"
     * and installed "2.9.5" give 2 = 2, then 10 > 9, so the result is 1. Expect "1.0" and
     * installed "1" compare equal, because missing parts count as 0.
     */
    private static int compareVersionName(String expect, String installed) {
        String[] a = expect.split("\\.");
        String[] b = installed.split("\\.");
        // Runs to the longer of the two part lists so that trailing parts beyond the shorter
        // version are still compared against 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = versionPart(a, i);
            long y = versionPart(b, i);
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of a part after trimming; "3beta" gives 3, and "beta" or an
     * index past the end gives 0. Digit runs longer than a long can hold wrap around without an
     * error.
     */
    private static long versionPart(String[] parts, int index) {
        long value = 0;
        if (index < parts.length) {
            String part = parts[index].trim();
            for (int i = 0; i < part.length() && part.charAt(i) >= '0' && part.charAt(i) <= '9'; i++) {
                value = value * 10 + (part.charAt(i) - '0');
            }
        }
        return value;
    }

    /**
     * 处理外链跳转URI
     *
     * @param context
     * @param uri
     */
    public static void handleJumpUri(Context context, Uri uri) {
        Uri distUri;
        String distScheme = "";
        // getQueryParameter is only called on hierarchical URIs, because Android's Uri throws for
        // opaque ones; an opaque URI keeps an empty distScheme.
        String dist = uri.isOpaque() ? null : uri.getQueryParameter("jump_scheme");

        if (!TextUtils.isEmpty(dist)) {
            // The nested jump_scheme target replaces the incoming URI, so everything after this
            // point works on the unwrapped link.
            distUri = Uri.parse(dist);
            // A jump_scheme value without a scheme yields null here; the equals call below then
            // throws inside the try, and nothing is launched.
            distScheme = distUri.getScheme();
            uri = distUri;
        } else {
            distScheme = "";
        }
        try {
            //区分scheme自启动，还是带intent的启动
            if (distScheme.equals(MYXJPUSH_SCHEME)) {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                jumpExternalApp2(context, resultIntent);
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                jumpExternalApp2(context, intent);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    /**
     * 判断外链跳转URI是否可以打开
     *
     * @param context
     * @param uri
     * @return true 可以打开  false 不能打开
     */
    public static boolean isEnableJumpUri(Context context, Uri uri) {
        boolean isEnable = false;
        // The whole check sits inside the try, so any failure, including an intent without usable
        // data, yields false instead of an exception.
        try {
            Uri distUri;
            String distScheme = "";
            // Unlike handleJumpUri, an opaque URI skips the unwrapping entirely and keeps the
            // empty distScheme, so a data-only intent is checked.
            if (!uri.isOpaque()) {
                String dist = uri.getQueryParameter("jump_scheme");
                if (!TextUtils.isEmpty(dist)) {
                    distUri = Uri.parse(dist);
                    distScheme = distUri.getScheme();
                    uri = distUri;
                } else {
                    distScheme = "";
                }
            }
            //区分scheme自启动，还是带intent的启动
            if (distScheme.equals(MYXJPUSH_SCHEME)) {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                isEnable = isEnableJumpExternalApp2(context, resultIntent);
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                isEnable = isEnableJumpExternalApp2(context, intent);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }
        return isEnable;
    }

    /**
     * 获取外链跳转URI对应的APP名字
     *
     * @param context
     * @param uri
     * @return APP名字, 获取不到时为空字符串
     */
    public static String getJumpAppName(Context context, Uri uri) {
        String appName = "";
        try {

            Uri distUri;
            String distScheme = "";
            // No opaque check here, so an opaque URI makes getQueryParameter throw; the catch
            // below then leaves the name empty.
            String dist = uri.getQueryParameter("jump_scheme");

            if (!TextUtils.isEmpty(dist)) {
                distUri = Uri.parse(dist);
                distScheme = distUri.getScheme();
                uri = distUri;
            } else {
                distScheme = "";
            }
            if (DEBUG) {
                LogUtils.info(LOG_TAG, "distUri = [" + uri + "], scheme = [" + distScheme + "]");
            }
            //区分scheme自启动，还是带intent的启动
            if (distScheme.equals(MYXJPUSH_SCHEME)) {
                Intent resultIntent = new Intent(Intent.ACTION_VIEW, uri);
                appName = getExternalAppName(context, resultIntent);
            } else {
                Intent intent = new Intent();
                intent.setData(uri);
                appName = getExternalAppName(context, intent);
            }
        } catch (Exception e) {
            LogUtils.printException(e);
        }

        return appName;
    }

    /**
     * 启动广告弹框activity
     *
     * @param activity
     * @param bundle
     */
    public static void startAdActivity(final Activity activity, final Bundle bundle) {
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "startAdActivity");
        }
        // A null activity does nothing; the activity is used directly as the starting context, so
        // no NEW_TASK flag is added.
        if (activity != null) {
            Intent intent = new Intent(activity, AdActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            try {
                activity.startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
