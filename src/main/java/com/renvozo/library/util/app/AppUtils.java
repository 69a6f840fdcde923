/*
 * Static helpers that query and act on installed packages through PackageManager, ActivityManager
 * and Context. They read this app's PackageInfo, version and manifest meta-data, build launch and
 * install intents, send launcher shortcut install and remove broadcasts, and report heap usage.
 * Most methods that take no Context go through BaseApplication.getApplication(), so that
 * application object must exist before they are called. Many lookups catch their failures and
 * return null, false, 0 or an empty string instead of throwing.
 */
package com.renvozo.library.util.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 创建桌面快捷方式
     *
     * @param context      context
     * @param launcherIntent  快捷方式启动的Activity类
     * @param nameResId    快捷方式名称
     * @param iconResId    快捷方式图标
     */
    public static void createDeskShortCut(Context context, Class<?> launcherIntent, int nameResId, int iconResId) {
        Debug.Print(TAG, " createDeskShortCut !!!");

        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent();
        // The shortcut target is an explicit intent to the given class with the MAIN action and
        // LAUNCHER category, the same pair a launcher entry uses.
        shortcutIntent.setClass(context, launcherIntent);
        shortcutIntent.setAction("android.intent.action.MAIN");
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        // 定义桌面快捷方式的安装程序
        Intent installShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 获取快捷方式图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResId);
        // The label is read from BaseApplication's resources, not from the passed context, so
        // nameResId must resolve there.
        String name = BaseApplication.getApplication().getResources().getString(nameResId);
        //添加数据项，名称
        installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // 添加数据项，意图
        installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 添加数据项，快捷方式不重复
        installShortCutIntent.putExtra("duplicate", false);
        // 添加数据项，图标
        installShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // 发送广播，系统Launcher中的action监听该广播，从而创建快捷方式
        context.sendBroadcast(installShortCutIntent);
    }

    /**
     * 根据包名获取另一个apk的context
     *
     * @param context
     * @param pkgName
     */
    public static Context getApkContext(Context context, String pkgName) {
        Context apkContext = null;
        try {
            // CONTEXT_IGNORE_SECURITY asks for the context even where security restrictions would
            // otherwise block it; for a package that is not installed, the exception is printed
            // and null is returned.
            apkContext = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkContext;
    }

    /**
     * 获取当前Application的PackageInfo
     *
     * @return PackageInfo返回null，表示出错，其他表示成功
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = BaseApplication.getApplication().getPackageManager();
            // Flags 0 requests only the basic package fields, with no activities, permissions or
            // signatures filled in.
            packageInfo = packageManager.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (NameNotFoundException e) {
        }
        return packageInfo;
    }

    /**
     * 获取Apk的PackageInfo
     *
     * @return PackageInfo返回null，表示出错，其他表示成功
     */
    public static PackageInfo getApkPackageInfo(String apkPakageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = BaseApplication.getApplication().getPackageManager();
            // The not-found case is swallowed silently here, while getPackageInfo(String) prints
            // it; both return null then.
            packageInfo = packageManager.getPackageInfo(apkPakageName, 0);
        } catch (NameNotFoundException e) {

        }
        return packageInfo;
    }

    /**
     * Falls back to "" when getPackageInfo() returns null; the two version getters below follow
     * the same pattern with 0 and "".
     */
    public static String getApkPackageName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    public static int getApkVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public static String getApkVersionName() {
        PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * 获得软件的名称
     *
     * @param context
     * @param packageName
     */
    public static String getAppName(Context context, String packageName) {
        String name = null;
        try {
            // Queries activities handling ACTION_MAIN, restricted to packageName but with no
            // category, and takes the label of the first match in the order queryIntentActivities
            // returns.
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.setPackage(packageName);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> ras = pm.queryIntentActivities(i, 0);
            Iterator<ResolveInfo>  ite = ras.iterator();
            // With no matching activity, next() throws NoSuchElementException, which the catch
            // turns into a null result.
            ResolveInfo ri = ite.next();
            name = ri.loadLabel(pm).toString();
        }
        catch (Exception e) {
            Debug.e(e);
        }
        return name;
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent Intent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage yields null when the package has no launchable activity,
            // so callers get null both then and on an exception.
            Intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Intent;
    }

    /**
     * 获取内存信息
     */
    public static String getMemState() {
        // totalMem holds totalMemory(), the heap reserved so far; the heap ceiling is maxRunMem. All
        // values are in megabytes, e.g. 8388608 bytes gives 8.0.
        double totalMem = Runtime.getRuntime().totalMemory() / 1024.0 / 1024;
        // freeMem is the unused part of totalMem, so totalMem - freeMem below is the Java heap
        // actually in use.
        double freeMem = Runtime.getRuntime().freeMemory() / 1024.0 / 1024;
        double maxRunMem = Runtime.getRuntime().maxMemory() / 1024.0 / 1024;
        // Native heap bytes allocated outside the Java heap; they are added to the Java figure to
        // form totalUsed.
        double exMem = android.os.Debug.getNativeHeapAllocatedSize() / 1024.0 / 1024;

        // Three fixed decimals, e.g. 17.75 is printed as "17.750".
        DecimalFormat DF = new DecimalFormat("0.000");

        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append("[Memery State] ");
        // With used 5.5, native 12.25 and max 256 the result reads "[Memery State]
        // [used]=5.500[exernalMem]=12.250 [totalUsed]=17.750 [maxMem]=256.000".
        sBuffer.append("[used]="
                + DF.format(totalMem - freeMem)
                + "[exernalMem]="
                + DF.format(exMem)
                + " [totalUsed]="
                + (DF.format(totalMem - freeMem + exMem))
                + " [maxMem]="
                + DF.format(maxRunMem));

        return sBuffer.toString();
    }

    public static boolean getMetaBooleanValue(String name) {
        boolean result = false;
        try {
            ApplicationInfo appInfo = BaseApplication.getApplication()
                    .getPackageManager().getApplicationInfo(BaseApplication.getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getBoolean returns false for an absent key; if the manifest declares no
            // meta-data at all, metaData is null and the resulting exception is caught by the
            // second handler, so false is returned there too.
            result = appInfo.metaData.getBoolean(name);
        } catch (NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }

        return result;
    }

    public static String getMetaStringValue(String name) {
        String result = null;
        try {
            ApplicationInfo appInfo = BaseApplication.getApplication().getPackageManager()
                    .getApplicationInfo(BaseApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            // Null is returned for an absent key, for a value stored under another type, and,
            // through the generic catch, when the app has no meta-data bundle.
            result = appInfo.metaData.getString(name);
        } catch (NameNotFoundException e) {
            Debug.PrintError(e);
        } catch (Exception e) {
            Debug.PrintError(e);
        }

        return result;
    }

    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo info = null;
        try {
            PackageManager PM = BaseApplication.getApplication().getPackageManager();
            // Same lookup as getApkPackageInfo, but a missing package prints its stack trace
            // before null is returned.
            info = PM.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 安装新版本的App
     *
     * @param apkPath
     */
    public static void installOrUpdateApk(String apkPath) {
        // A null authority makes the two-argument overload use the default
        // "<package>.fileProvider" authority on the content-URI path.
        installOrUpdateApk(apkPath, null);
    }

    public static void installOrUpdateApk(String apkPath, String authority) {
        try {
            // The type stays "" when the path has no suffix; for an unknown extension
            // getMimeTypeFromExtension returns null and the intent then carries no type.
            String extension = FileUtils.getFileSuffix(apkPath);
            String type = "";
            if (!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24 && BaseApplication.getApplication().getApplicationInfo().targetSdkVersion >= 24) {
                // The read grant lets the installer open the content URI; the activity is started
                // from the Application context, so a new task is needed here too.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover apkPath; otherwise getUriForFile throws and the outer catch only logs it.
                Uri contentUri = FileProvider.getUriForFile(BaseApplication.getApplication(),
                        TextUtils.isEmpty(authority) ? BaseApplication.getApplication().getPackageName() + ".fileProvider"
                                : authority, new File(apkPath));
                intent.setDataAndType(contentUri, type);
            } else {
                // On older devices, or when targeting below 24, a plain file URI is passed, so the
                // installer reads the file path directly.
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any failure, such as no activity handling the intent, is logged and the method
            // returns without telling the caller.
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    public static boolean isExistApkPackage(String packageName) {
        boolean blnExist = false;
        PackageInfo info = null;
        try {
            PackageManager PM = BaseApplication.getApplication().getPackageManager();
            info = PM.getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
        }

        // A package counts as installed exactly when the PackageManager lookup above succeeded.
        if (info != null) {
            blnExist = true;
        }
        return blnExist;
    }

    /**
     * 程序是在前台运行还是后台运行
     *
     * @param context
     */
    public static boolean isRunningForeground(Context context) {
        String currentPackageName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, getRunningTasks no longer reports other apps' tasks reliably, so the
        // running process list is checked instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            if (appProcesses != null && appProcesses.size() > 0) {
                // Only the first process entry is examined; it must be IMPORTANCE_FOREGROUND and
                // its process name must equal this package name, so a process whose name differs
                // from the package name never matches.
                currentInfo = appProcesses.get(0);
            }
            if (currentInfo != null && currentInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                currentPackageName = currentInfo.processName;
        } else {
            // Asks for at most one task, the top one, and compares its top activity's package with
            // this app's.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo currentInfo = tasks.get(0);
                if (currentInfo != null && currentInfo.topActivity != null)
                    currentPackageName = currentInfo.topActivity.getPackageName();
            }
        }
        return currentPackageName != null && currentPackageName.equals(context.getPackageName());
    }

    /**
     * 启动一个APP
     *
     * @param context
     * @param packageName
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean result = false;
        // A null context or a package without a launch intent only logs and returns false.
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            Intent it = pm.getLaunchIntentForPackage(packageName);
            if (it != null) {
                // Returns true once startActivity returns; anything it throws is not caught here
                // and reaches the caller.
                context.startActivity(it);
                result = true;
            } else {
                Debug.e("launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.e("launch App context is null");
        }

        return result;
    }

    /**
     * 移除单个快捷方式
     *
     * @param className
     * @param nameResId
     */
    public static void removeDeskShortCut(String className, int nameResId) {
        // The uninstall broadcast carries the same name and target-intent extras that
        // createDeskShortCut sends, with the target given as a ComponentName built from this app's
        // package and className.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        Intent intent2 = new Intent();
        intent2.setComponent(new ComponentName(BaseApplication.getApplication().getPackageName(), className));
        intent2.setAction("android.intent.action.MAIN");
        intent2.addCategory("android.intent.category.LAUNCHER");
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourcesUtils.getString(nameResId));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        BaseApplication.getApplication().sendBroadcast(intent);
    }

}
