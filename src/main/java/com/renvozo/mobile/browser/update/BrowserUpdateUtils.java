/*
 * Decides when to show an update dialog and starts the download the user accepts, on one of two
 * backends picked by useSystemUpdate(). On the system path, checkUpdateFromActivity asks
 * BrowserSystemUpdateManager, and the result returns through onAppInfoReceived or onRequestFailed.
 * On the Bugly path it asks BuglyManager, and the Beta listener returns the result through
 * onUpgradeInfo. checkUpdateFromActivity must run first, since it stores the activity and isManual
 * and loads the persisted check time and ignored version that the skip checks read. Automatic
 * checks are limited by an interval in seconds and an ignore count kept in shared preferences,
 * while manual checks are limited to one per 1000 ms.
 */
package com.renvozo.mobile.browser.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.module.widget.daynight.views.DayNightAlertDialog;
import com.renvozo.mobile.meituappupdate.SilentUpdateManager;
import com.renvozo.mobile.meituappupdate.data.ErroInfo;
import com.renvozo.mobile.meituappupdate.data.UpdateAppInfo;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.NetWorkUtil;
import com.renvozo.mobile.meituappupdate.utils.SharePrefUtil;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.crashreport.CrashReport;

public class BrowserUpdateUtils implements BrowserSystemUpdateManager.UpdateCallback {
    private static final String TAG = BrowserUpdateUtils.class.getSimpleName();
    private static final String IGNORE_COUNT_KEY = "key_ingore_count";
    private static final String IGNORE_VERSION_KEY = "key_ignore_version";
    private static final String IGNORE_STRATEGY_KEY = "key_ignore_strategy_id";
    private static final String LAST_CHECK_TIME_KEY = "key_last_check_time";
    /**
     * Number of refusals after which the tracked server version is no longer offered by automatic
     * checks on the system path.
     */
    private static final int DEFAULT_MAX_IGNORE_COUNT = 5;
    private static final long CHECK_INTERVAL_MS = 1000L;
    /**
     * Automatic check interval in seconds: 604800 / 86400 = 7 days. It is only the starting value
     * of popIntervalSec.
     */
    private static final long DEFAULT_INTERVAL_SEC = 604800L;
    private Context context;
    private BrowserSystemUpdateManager appUpdateManager;
    private BuglyManager buglyManager;
    private Activity activity;
    private boolean isManual;
    private Dialog updateDialog;
    private Dialog mobileDataDialog;

    private int maxIgnoreCount;
    private int ignoredVersion;

    /**
     * Both in seconds. lastCheckTime is read from preferences and currentTime is taken once per
     * check in loadSettings, so every write of LAST_CHECK_TIME_KEY during that check stores the
     * same moment.
     */
    private long lastCheckTime;
    private long currentTime;
    private long lastRequestTime = 0;
    /**
     * Automatic interval in seconds used by shouldCheckByTime; shouldSkipStrategy replaces it with
     * each strategy's popInterval divided by 1000.
     */
    private long popIntervalSec = DEFAULT_INTERVAL_SEC;

    private BrowserUpdateUtils() {
        context = AppContextProvider.getContext();
        // Exactly one of appUpdateManager and buglyManager is created. useSystemUpdate() true selects
        // BrowserSystemUpdateManager, and false selects BuglyManager.
        if (useSystemUpdate()) {
            if (appUpdateManager == null) {
                appUpdateManager = new BrowserSystemUpdateManager();
            }
        } else {
            if (buglyManager == null) {
                buglyManager = new BuglyManager();
            }
        }
    }

    /**
     * The backend is fixed when the instance is created, so the methods below assume
     * useSystemUpdate() still gives the same answer, since only that manager exists.
     */
    public static BrowserUpdateUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Startup initialization rather than a dialog check. On the system path it runs a
     * SilentUpdateManager check unless isCmccOperator() is true, then initializes crash reporting.
     * Otherwise it configures and initializes Bugly, whose Beta listener later calls
     * onUpgradeInfo.
     */
    public static void checkUpdate2(boolean isManual) {
        boolean useSystemUpdate = useSystemUpdate();
        if (useSystemUpdate) {
            if (!AppInfo.isCmccOperator()) {
                SilentUpdateManager silentUpdateManager = new SilentUpdateManager(AppContextProvider.getContext());
                silentUpdateManager.checkUpdate(isManual);
            }
            CrashReport.initCrashReport(AppContextProvider.getContext(), "YOUR_BUGLY_APP_ID", false);
        } else {
            BuglyManager.initBugly(isManual);
        }
    }

    private boolean isNetworkAvailable() {
        return NetWorkUtil.isNetworkConnected(context);
    }

    private void showNoNetworkToast() {
        ToastUtil.showToast(context, R.string.meitu_update_no_network, Toast.LENGTH_SHORT);
    }

    private void showLatestToast() {
        if (isManual) {
            ToastUtil.showToast(context, R.string.meitu_update_toast_latest, Toast.LENGTH_SHORT);
        }
    }

    private void loadSettings() {
        maxIgnoreCount = DEFAULT_MAX_IGNORE_COUNT;
        lastCheckTime = SharePrefUtil.getSharePreLong(context, LAST_CHECK_TIME_KEY);
        currentTime = System.currentTimeMillis() / 1000;
        ignoredVersion = SharePrefUtil.getSharePreInt(context, IGNORE_VERSION_KEY);
    }

    private boolean shouldCheckByTime() {
        boolean isIntervalCorrect = false;

        // Manual checks ignore the stored interval and are only limited to one per 1000 ms.
        if (isManual) {
            isIntervalCorrect = isCheckIntervalElapsed();
        } else {
            LogUtil.d(TAG + " current check time is " + currentTime + " last check time is " + lastCheckTime + " the intervale is "
                + (currentTime - lastCheckTime) + " the given interval is " + DEFAULT_INTERVAL_SEC);
            // Example: a last check at 1,000 s and now at 605,800 s give 604,800 s, which meets
            // the default 604,800 s, so the check runs.
            isIntervalCorrect = ((currentTime - lastCheckTime) >= popIntervalSec);
        }

        return isIntervalCorrect;
    }

    private boolean isCheckIntervalElapsed() {

        boolean isCheckIntervalElapsed = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRequestTime >= CHECK_INTERVAL_MS) {
            isCheckIntervalElapsed = true;
        } else {
            LogUtil.d(TAG + "The check interval is less than " + CHECK_INTERVAL_MS + " !");
        }
        // Updated even when the call is rejected. Taps 600 ms apart are therefore all rejected
        // after the first, since each rejection restarts the 1000 ms window.
        lastRequestTime = currentTime;

        return isCheckIntervalElapsed;
    }

    /**
     * Only automatic checks can skip. For the version already tracked, it skips once the ignore
     * count reaches maxIgnoreCount and stores now as the last check so the interval starts again;
     * e.g. a fifth refusal of version 120 makes the count 5, and the next automatic check skips. A
     * different server version becomes the tracked one with its count reset to 0 and is shown.
     */
    private boolean shouldSkipVersion(int serverVersion) {
        if (!isManual) {
            LogUtil.d(TAG + " the ignore version is  " + ignoredVersion + " the server version is " + serverVersion);
            if (ignoredVersion == serverVersion) {
                int ignoreCount = getIgnoreCount();
                if (ignoreCount >= maxIgnoreCount) {
                    LogUtil.d(TAG + " the ignore count exceeds the max for version " + ignoredVersion + " current is "
                        + ignoreCount + " max is " + maxIgnoreCount);
                    LogUtil.d(TAG + "set the last check time to now ");
                    SharePrefUtil.putSharePre(context, LAST_CHECK_TIME_KEY, currentTime);
                    return true;
                }
            } else {
                LogUtil.d(TAG + " reset ignore version and ignore count");
                SharePrefUtil.putSharePre(context, IGNORE_VERSION_KEY, serverVersion);
                resetIgnoreCount();
            }
        }
        return false;
    }

    /**
     * Returns true to suppress the dialog. It does so for a null strategy, and for automatic
     * checks when the interval has not elapsed or the strategy id has already been refused
     * popTimes times. The last check time is written only when none of these cases applies.
     */
    private boolean shouldSkipStrategy(UpgradeInfo strategy) {
        boolean shouldSkip = false;

        if (strategy == null) {
            shouldSkip = true;
        } else {
            // e.g. a popInterval of 86,400,000 gives 86,400 s, and the shouldCheckByTime call
            // below already uses the new value.
            popIntervalSec = strategy.popInterval / 1000;
            if (!isManual) {
                if (!shouldCheckByTime()) {
                    return true;
                }

                final String oldId = (String) SharePrefUtil.get(context, IGNORE_STRATEGY_KEY, "");
                final String newId = strategy.id;

                // An empty stored id counts as a new strategy, so the first strategy seen is
                // recorded and its count reset.
                if (TextUtils.equals(oldId, newId) && !TextUtils.isEmpty(oldId)) {
                    int ignoreCount = getIgnoreCount();
                    if (ignoreCount >= strategy.popTimes) {
                        LogUtil.d(TAG + " the ignore count exceeds the max for strategy " + newId + " current is "
                            + ignoreCount + " max is " + maxIgnoreCount);
                        LogUtil.d(TAG + "set the last check time to now ");
                        return true;
                    }
                } else {
                    LogUtil.d(TAG + " reset ignore version and ignore count");
                    SharePrefUtil.put(context, IGNORE_STRATEGY_KEY, strategy.id);
                    resetIgnoreCount();
                }
            }
            // Manual checks reach this line too, so a manual check also pushes back the next
            // automatic one.
            SharePrefUtil.putSharePre(context, LAST_CHECK_TIME_KEY, currentTime);
        }

        return shouldSkip;
    }

    /**
     * True only for the browser app when DebugConfig does not enable Bugly updates. The
     * constructor, checkUpdateFromActivity and the update marker methods all branch on it.
     */
    public static boolean useSystemUpdate() {
        return AppContextProvider.isBrowserApp() && !DebugConfig.isBuglyUpdateEnabled();
    }

    private boolean hasReleaseNotes(UpdateAppInfo updateInfo) {
        return !TextUtils.isEmpty(updateInfo.getReleaseNotes());
    }

    private int getIgnoreCount() {
        return SharePrefUtil.getSharePreInt(context, IGNORE_COUNT_KEY);
    }

    private void resetIgnoreCount() {
        SharePrefUtil.putSharePre(context, IGNORE_COUNT_KEY, 0);
    }

    /**
     * Refusals during manual checks are not counted, and a negative stored value is treated as 0
     * before adding one.
     */
    private void incrementIgnoreCount() {
        if (!isManual) {
            int currentIgnoreCount = SharePrefUtil.getSharePreInt(context, IGNORE_COUNT_KEY);
            if (currentIgnoreCount < 0) {
                currentIgnoreCount = 0;
            }
            SharePrefUtil.putSharePre(context, IGNORE_COUNT_KEY, ++currentIgnoreCount);
        }
    }

    /**
     * Entry point for a dialog check. When offline it stores nothing, and only a manual check
     * shows a toast. Otherwise the system path must pass shouldCheckByTime before requesting. The
     * Bugly path only applies the 1000 ms limit here and leaves the interval and ignore rules to
     * shouldSkipStrategy when the result arrives.
     */
    public void checkUpdateFromActivity(Activity activity, boolean isManual) {
        if (!isNetworkAvailable()) {
            if (isManual) {
                showNoNetworkToast();
            }
            LogUtil.d(TAG + "No network!");
        } else {
            this.activity = activity;
            this.isManual = isManual;
            LogUtil.d(TAG + " CheckUpdate is Manual ? " + isManual);
            loadSettings();
            if (useSystemUpdate()) {
                if (shouldCheckByTime()) {
                    appUpdateManager.setCallback(this);
                    appUpdateManager.checkUpdate(isManual);
                }
            } else {
                if (isCheckIntervalElapsed()) {
                    buglyManager.checkUpgrade(isManual, false);
                }
            }
        }
    }

    /**
     * With activity cleared, later results show no dialog until the next checkUpdateFromActivity,
     * because both dialog methods require a live activity.
     */
    public void release() {
        DownloadNotification.cancel();
        dismissUpdateDialog();
        dismissMobileDataDialog();

        activity = null;
    }

    // point for bugly upgrade by customizing from Beta.upgradeListener
    public void onUpgradeInfo(UpgradeInfo upgradeInfo, boolean isManual, boolean isSilence) {
        // isManual comes from Beta's callback and overrides the value stored by
        // checkUpdateFromActivity, so the skip rules and toasts follow the check Beta reports.
        this.isManual = isManual;
        if (upgradeInfo != null) {
            if (!isSilence) {
                if (!shouldSkipStrategy(upgradeInfo)) {
                    showUpgradeDialog(upgradeInfo);
                }
            }
        } else {
            if (isManual) {
                showLatestToast();
            }
        }
    }

    // callback from appUpdateManager
    @Override
    public void onAppInfoReceived(UpdateAppInfo updateInfo) {
        // Empty release notes mean no new version. An automatic check then records now as the last
        // check, so the next one waits the full interval; a manual check shows the latest-version
        // toast.
        if (hasReleaseNotes(updateInfo)) {
            if (!shouldSkipVersion(updateInfo.getVersionCode())) {
                showAppUpdateDialog(updateInfo);
            }
        } else {
            if (!isManual) {
                LogUtil.d(TAG + " no new version so set last check time to now");
                SharePrefUtil.putSharePre(context, LAST_CHECK_TIME_KEY, currentTime);
            }
            showLatestToast();
        }
    }

    public boolean hasItemsUpdate() {
        // Always false on the system path; on the Bugly path BuglyManager compares the version
        // codes.
        boolean hasItemsUpdate = false;
        if (!useSystemUpdate()) {
            hasItemsUpdate = buglyManager.hasItemsUpdate();
        }
        return hasItemsUpdate;
    }

    public boolean hasPageUpdate() {
        boolean hasPageUpdate = false;
        if (!useSystemUpdate()) {
            hasPageUpdate = buglyManager.hasPageUpdate();
        }
        return hasPageUpdate;
    }

    public void markUpdateShown(boolean isItemsUpdate) {
        if (!useSystemUpdate()) {
            buglyManager.markUpdateShown(isItemsUpdate);
        }
    }

    @Override
    public void onRequestFailed(ErroInfo erroInfo) {
        // A failed manual request shows the same latest-version toast as no update. Automatic
        // failures are silent and leave the last check time unchanged.
        showLatestToast();
    }

    private void dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        updateDialog = null;
    }

    private void dismissMobileDataDialog() {
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
        }
        mobileDataDialog = null;
    }

    private void showAppUpdateDialog(UpdateAppInfo updateInfo) {
        String title = context.getResources().getString(R.string.meitu_common_Warm_Reminder);
        showUpdateDialog(title, updateInfo.getReleaseNotes(), false);
    }

    private void showUpgradeDialog(UpgradeInfo upgradeInfo) {
        // upgradeType 2 is treated as a forced upgrade, and an empty strategy title falls back to
        // the default reminder text.
        String title = upgradeInfo.title;
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.meitu_common_Warm_Reminder);
        }
        showUpdateDialog(title, upgradeInfo.newFeature, upgradeInfo.upgradeType == 2);
    }

    private void showUpdateDialog(String title, String content, final boolean forceUpgrade) {
        // Shows nothing unless the activity is still alive, and dismisses any earlier dialog so
        // only one is open. The dialog cannot be cancelled with back, so the user must either
        // refuse, which adds one to the ignore count, or accept.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dismissUpdateDialog();

            updateDialog = new DayNightAlertDialog.Builder(activity).setTitle(title).setMessage(content)
                .setNegativeButton(R.string.meitu_update_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d(TAG + ": Ignore this update!");
                        incrementIgnoreCount();
                        dialog.dismiss();
                        // For a forced upgrade, refusing also finishes the activity.
                        if (forceUpgrade) {
                            activity.finish();
                        }
                    }
                }).setPositiveButton(R.string.meitu_update_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d(TAG + ": start update!");
                        // Accepting during an automatic check resets the ignore count, so later
                        // refusals count from 0.
                        if (!isManual) {
                            resetIgnoreCount();
                        }

                        if (!NetWorkUtil.isNetworkConnected(AppContextProvider.getContext())) {
                            ToastUtil.showToast(AppContextProvider.getContext(), R.string.meitu_update_no_network,
                                    Toast.LENGTH_SHORT);
                        } else {
                            // network type 2 is mobile data, which asks before downloading
                            if (NetWorkUtil.getNetworkType(context) == 2) {
                                showMobileDataDialog();
                            } else if (NetWorkUtil.getNetworkType(context) == 1) {
                                // Type 1 downloads at once; with a type other than 1 or 2 the
                                // dialog just closes.
                                startDownload();
                            }
                        }
                        dialog.dismiss();
                    }

                }).setCancelable(false).show();
        }
    }

    private void showMobileDataDialog() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dismissMobileDataDialog();

            String message = context.getResources().getString(R.string.meitu_common_mobiledata_warm_context,
                    context.getResources().getString(R.string.meitu_update_download));
            mobileDataDialog = new DayNightAlertDialog.Builder(activity)
                    .setTitle(R.string.meitu_common_mobiledata_warm_reminder).setMessage(message)
                    .setNegativeButton(R.string.meitu_common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.meitu_update_download_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                        }
                    }).setCancelable(false).show();
        }
    }

    private void startDownload() {
        // The constructor creates only one of the two managers, so exactly one backend starts
        // downloading.
        if (appUpdateManager != null) {
            appUpdateManager.startUpdate();
        }
        if (buglyManager != null) {
            buglyManager.startDownload();
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance call.
     */
    private static final class SingletonHolder {
        private static final BrowserUpdateUtils INSTANCE = new BrowserUpdateUtils();
    }
}
