/*
 * Watches every activity of the application to tell a cold start from a hot start and runs the ad
 * startup flow for each. create builds the object, and init registers the lifecycle callbacks and
 * stores the listener later handed to the startup watchdog. The callbacks share a small state
 * machine: activityCount tracks started minus stopped activities, callbackStopped records that a
 * stop has happened, and coldStartupPending and passedColdStartup mark the first activity after
 * process start or after a full exit. Going to the background starts a timer that is read on the
 * next hot start, and destroying an activity while none is started resets per-session ad state and
 * unregisters the network receiver.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.cache.AdReportCountCache;
import com.renvozo.business.ads.core.data.net.receiver.NetworkStateReceiver;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.data.watchdog.SettingsRequestWatchDog;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.session.AdLoader2;
import com.renvozo.business.ads.core.session.AdPositionStats;
import com.renvozo.business.ads.core.util.BitmapUtils2;
import com.renvozo.business.ads.core.view.ShareDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * 监听Activity生命周期，区分冷启动与热启动
 */
public final class StartupLifecycle implements Serializable {
    private static final String TAG = "StartupActivityLifeCycle";
    private static final long serialVersionUID = -2070802545167109596L;
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Listener passed to watchStartup on each hot start when hot-start ads are enabled.
     */
    private StartupWatchDog.ShowListener callback;

    private final String launchSource;
    /**
     * Used to register the lifecycle callbacks; init registers nothing when it is null.
     */
    private final Application application;

    private String   packageName;
    /**
     * Started minus stopped activities; 0 means no activity of the app is started.
     * onActivityStarted reads it before incrementing.
     */
    private int      activityCount;
    /**
     * Set by every onActivityStopped and cleared in onActivityDestroyed when no activity is
     * started; a hot start requires it to be true.
     */
    private boolean  callbackStopped;
    // 是否通过冷启动，防止进入开屏后退出，然后再次返回时访问的请求接口
    private boolean  passedColdStartup;
    /**
     * Held for isFromSameApp.
     */
    private ActivityManager activityManager;
    // 是否已经注册了网络监听器
    private boolean receiverRegistered       = false;
    /**
     * True until the first activity is created, and again after a non-configuration destroy with
     * no started activity.
     */
    private boolean coldStartupPending       = true;
    /**
     * Kept so the same instance that was registered can be unregistered.
     */
    private NetworkStateReceiver networkReceiver;

    private StartupLifecycle(Application application, String source) {
        this.application = application;
        this.launchSource = source;
        this.activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        this.packageName = application.getPackageName();
    }

    public static StartupLifecycle create(Application application, String source) {
        return new StartupLifecycle(application, source);
    }

    /**
     * callOnShow is stored only when application is non-null; no startup is detected before this
     * call because registration happens here.
     */
    public void init(StartupWatchDog.ShowListener callOnShow) {
        if (DEBUG) {
            LogUtils.i(TAG, "init");
        }
        if (application != null) {
            this.callback = callOnShow;
            StartupLifecycleCallbacks lifecycleCallbacks = new StartupLifecycleCallbacks();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    private final class StartupLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (DEBUG) {
                LogUtils.i(TAG, "StartupLifecycle onActivityCreated");
            }
            // Only the first activity created in a session runs this block: clearing
            // coldStartupPending keeps later creations out, and passedColdStartup lets the next
            // onActivityStarted run the cold-start settings load.
            if (coldStartupPending) {
                // 注册网络状态监听器
                registerNetworkReceiver(activity);
                passedColdStartup = true;
                // 处理完成之后重置冷启标志位
                coldStartupPending = false;
                // 冷启动标志
                AdDataManager2.HotStartupTracker.setStartupType(1);
                // 记录冷启动启动时长,冷启动启动为-1，不需要计算
                AdDataManager2.AnalyticsReporter.logLaunchDuration(1, -1.0);
                // 应用首次watch active
                AdDataManager2.SettingsManager.getSettingsWatchDog().watchActive();
                if (DEBUG) {
                    LogUtils.i(TAG, "cold startup");
                }
            }
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            if (DEBUG) {
                LogUtils.i(TAG, "StartupLifecycle onActivityStarted，param list, 参数列表： \n"
                        + "activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + callbackStopped + "\n"
                        + "isPassColdStartup : " + passedColdStartup + "\n"
                        + "isEnableHotStartup : " + StartupAdClient.getInstance().isHotStartupOpen() + "\n"
                        + "isFirstInstallOrUpdateStartup : " + StartupAdClient.getInstance().isKeepStartupPage() + "\n"
                        + "isUseNetwork : " + GlobalAdConfig.isAllowUseNetwork());
            }
            // Empty when the referrer field cannot be read, which the hot-start test below treats
            // as having no referrer.
            String referrerPackageName = getReferrer(activity);
            if (DEBUG) {
                LogUtils.d(TAG, "referrerPackageName = [" + referrerPackageName + "]" + "\npackageName : " + activity.getPackageName());
            }
            // 应用回到前台
            // 应用无activity在前台 && 退后时间onStop接口调用过 && 来源为空或来源app
            if (activityCount == 0 && callbackStopped && (TextUtils.isEmpty(referrerPackageName) || isSameApp2(referrerPackageName, activity.getPackageName()))) {
                if (DEBUG) {
                    LogUtils.i(TAG, "hot startup");
                }
                // 热启动标志
                AdDataManager2.HotStartupTracker.setStartupType(2);
                // The startup type is set to 2 even when hot-start ads are disabled; only the
                // watchdog call depends on that switch.
                if (StartupAdClient.getInstance().isHotStartupOpen()) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "hot startup isEnableHotStartup");
                    }
                    AdDataManager2.getStartupWatchDog().watchStartup(activity, callback);
                }
                // 热启背景时长
                long backgroundDuration = AdDataManager2.LaunchTimer.getElapsed();
                if (DEBUG) {
                    LogUtils.i(TAG, "hot startup backgroundDuration : " + backgroundDuration);
                }
                // 热启时次数统计也需要上报
                final SettingsRequestWatchDog watchDog = AdDataManager2.SettingsManager.getSettingsWatchDog();
                watchDog.watchHome();
                watchDog.watchActive();
                AdDataManager2.AnalyticsReporter.logLaunchDuration(2, backgroundDuration);
            } else if (passedColdStartup) {
                // 表示冷启动过程
                if (!StartupAdClient.getInstance().isKeepStartupPage() && GlobalAdConfig.isAllowUseNetwork()) {
                    logStartUpPv();
                    AdDataManager2.getStartupWatchDog().loadSettings();
                }
                // 只在冷启动第一次进入手机app的时候执行，从开屏退出再返回，不执行
                passedColdStartup = false;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "onActivityStarted pre ++ activityCount = " + activityCount);
            }
            // Incremented after the checks above, so they see the count without this activity.
            activityCount = activityCount + 1;
            if (DEBUG) {
                LogUtils.d(TAG, "onActivityStarted after ++ activityCount = " + activityCount);
            }
            if (DEBUG) {
                LogUtils.i(TAG, "StartupLifecycle onActivityStarted activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + callbackStopped + "\n"
                        + "activity : " + activity.getClass().getSimpleName());
            }

            if (DEBUG) {
                LogUtils.d(TAG, "onActivityStarted, END");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (DEBUG) {
                LogUtils.i(TAG, "StartupLifecycle onActivityPaused");
            }
            if (TextUtils.isEmpty(launchSource)) {

            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Set on every stop, not only when the last activity stops.
            callbackStopped = true;
            if (DEBUG) {
                LogUtils.d(TAG, "onActivityStopped pre -- activityCount = " + activityCount);
            }
            activityCount -= 1;
            if (DEBUG) {
                LogUtils.d(TAG, "onActivityStopped after -- activityCount = " + activityCount);
            }
            String recordActivity = activity.getClass().getSimpleName();
            if (DEBUG) {
                LogUtils.i(TAG, "StartupLifecycle onActivityStopped activityCount : " + activityCount + "\n"
                        + "isCallbackStop : " + callbackStopped + "\n"
                        + "activity : " + recordActivity);
            }
            // The last started activity has stopped, so the app is now in the background.
            if (activityCount == 0) {
                if (DEBUG) {
                    LogUtils.i(TAG, "StartupLifecycle onActivityStopped Back to the background");
                }

                // AdActivity is never recorded, so the stored name is that of the last non-ad
                // screen.
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "StartupLifecycle onActivityStopped 不是开屏Activity，设置name : " + recordActivity);
                    }
                    // 记录最后一次的Activity
                    AdDataManager2.HotStartupTracker.setRecordedActivity(recordActivity);
                }
                // 开始计时
                AdDataManager2.LaunchTimer.start();
                if (!(activity instanceof AdActivity)) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "StartupLifecycle onActivityStopped recordLastBackTime 不是开屏Activity，设置name : " + recordActivity);
                    }
                    AdDataManager2.HotStartupTracker.setRecordedActivity(recordActivity);
                }
                // Active watching is cleared here and re-armed by watchActive on the next hot
                // start.
                AdDataManager2.SettingsManager.getSettingsWatchDog().clearWatchActive();
            }

            // Runs on every stop: a share dialog stored as a tag on the decor view is dismissed if
            // it is showing; instanceof also rules out null.
            View decorView = activity.getWindow().getDecorView();
            Object shareDialogObj = decorView.getTag(R.id.tag_mtb_mei_tu_ad_share_dialog);
            if (shareDialogObj != null && shareDialogObj instanceof ShareDialog) {
                if (((ShareDialog) shareDialogObj).isShowing()) {
                    if (DEBUG) {
                        LogUtils.i(TAG, "share dialog is showing dismiss");
                    }
                    ((ShareDialog) shareDialogObj).dismiss();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any activity destroyed while none is started, other than for a configuration
            // change, is taken as leaving the app. All per-session state is reset here, so the
            // next created activity counts as a cold start.
            if (activityCount == 0) {
                // Cleared before the configuration check, so a rotation that passes through
                // activityCount 0 does not leave a pending hot start.
                callbackStopped = false;
                // A configuration change recreates the activity, so the session state below is
                // kept.
                if (activity.isChangingConfigurations()) {
                    return;
                }
                // 重新进入app的时候，需要处理热启逻辑
                coldStartupPending = true;

                //退出app后重置watchdog的state
                StartupWatchDog.getInstance().resetState();

                //退出app后重置时间
                AdDataManager2.LaunchTimer.reset();

                AdDataManager2.SettingsManager.getSettingsWatchDog().clearWatchActive();
                StartupAdClient.getInstance().setPreloadFetchSuccess(false);

                // Per-session caches of ad positions, first frames and report counts are emptied
                // so the next cold start begins fresh; AdLoader2 is shut down last.
                AdPositionStats.clearAll();
                BitmapUtils2.clearFirstFrames();

                // 退出应用时反注册网络监听器
                unregisterNetworkReceiver(activity);

                AdReportCountCache.clearAll();
                AdLoader2.shutDown2();
                if (DEBUG) {
                    LogUtils.i(TAG, "onActivityDestroyed exit!");
                }
            }
        }
    }

    /**
     * 判断当前应用是否有前台进程
     */
    private boolean isFromSameApp() {
        // Returns true on the first foreground process whose name starts with the package name,
        // which also matches process names with a suffix; a null process list or no match gives
        // false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (DEBUG) {
            LogUtils.i(TAG, "isFromSameApp start. appProcesses : " + appProcesses);
        }
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess != null && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        (appProcess.processName.startsWith(packageName))) {
                    if (DEBUG) {
                        LogUtils.d(TAG, " isFromSameApp appProcess.processName = [" + appProcess.processName + "], mPkgName = [" + packageName + "]");
                    }
                    // Affects logging only; the method returns true either way.
                    if (appProcess.processName.length() > packageName.length()) {
                        if (DEBUG) {
                            LogUtils.i(TAG, "isFromSameApp return true. appProcess.processName : " + appProcess.processName);
                        }
                    }
                    return true;
                }
            }
            if (DEBUG) {
                LogUtils.i(TAG, "isFromSameApp return false. end.");
            }
        }
        return false;
    }

    /**
     * 判断是否是同一个应用
     *
     * @param referrerPackageName 来源包名
     * @param usingPackageName    正在使用的包名
     * @return 是否是同一个app
     */
    private boolean isSameApp2(String referrerPackageName, String usingPackageName) {
        if (DEBUG) {
            LogUtils.d(TAG, "isSameApp() called with: referrerPackageName = [" + referrerPackageName + "]," +
                    " usingPackageName = [" + usingPackageName + "]");
        }
        // usingPackageName must be non-null; a null referrer gives false.
        return usingPackageName.equalsIgnoreCase(referrerPackageName);
    }

    /**
     * 反射获取referrer
     *
     * @param activity activity
     * @return referrer
     */
    private String getReferrer(Activity activity) {
        // Default returned when reflection fails.
        String packageName = "";
        try {
            Class activityClass = Class.forName("android.app.Activity");
            // Reads the private Activity field that holds the referring package; any exception,
            // such as the field being absent or inaccessible, leaves the empty default. A null
            // field value is returned as null, which the caller's TextUtils.isEmpty also accepts.
            Field referrer = activityClass.getDeclaredField("mReferrer");
            referrer.setAccessible(true);
            packageName = (String) referrer.get(activity);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return packageName;
    }

    private void unregisterNetworkReceiver(Activity activity) {
        // The flag is cleared before the call, so a failed unregister is not tried again; its
        // exception is only logged.
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                activity.getApplication().unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.d(TAG, "unregisterNetworkStateReceiver() called with: Exception = [" + e.toString() + "]");
                }
            }
        }
    }

    /**
     * Called only from the cold-start block; the flag keeps a single receiver per session.
     */
    private void registerNetworkReceiver(Activity activity) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            networkReceiver = new NetworkStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application rather than the activity, so it stays active after the
            // first activity ends, until unregisterNetworkReceiver runs at exit.
            activity.getApplication().registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * 冷启上传pv
     */
    private void logStartUpPv() {
        // Builds a page-view entity for the startup page, with the launch type looked up for that
        // page id, and passes it to ReportCollector.
        if (DEBUG) {
            LogUtils.i(TAG, "logStartUpPv");
        }
        int type = AdDataManager2.StartupHelper.getStartupLaunchType("startup_page_id");
        PvEntity entity = new PvEntity();
        entity.page_type = "1";
        entity.page_id = "startup_page_id";
        entity.launch_type = type;
        ReportCollector.pv2(entity);
    }

}
