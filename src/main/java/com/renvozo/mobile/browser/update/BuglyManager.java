/*
 * Wraps the Bugly Beta upgrade module for the browser. initBugly installs Beta's listeners, which
 * pass every upgrade result to BrowserUpdateUtils.onUpgradeInfo, and sets Beta's options before
 * calling Bugly.init. The instance methods start checks, read Beta's cached strategy and start the
 * download. startDownload records the start time and app name that the registered download
 * listener hands to DownloadNotification with each progress update. The current strategy's version
 * code is stored under two preference keys to remember when the items and page update markers were
 * shown.
 */
package com.renvozo.mobile.browser.update;

import android.os.Environment;
import android.widget.Toast;

import com.renvozo.browser.R;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.AppInfo;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.util.ChannelConfig;
import com.renvozo.mobile.meituappupdate.utils.LogUtil;
import com.renvozo.mobile.meituappupdate.utils.UpdateUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class BuglyManager {
    private static final String TAG = BuglyManager.class.getSimpleName();
    /**
     * Preference file holding, for each marker key, the strategy version code last stored by
     * markUpdateShown.
     */
    private static final String VERSION_PREF_NAME = "meitu_browser_update_version";
    private static final String ITEMS_KEY = "meitu_browser_update_items";
    private static final String PAGE_KEY = "meitu_browser_update_page";
    private String appName;
    private long startTime;

    /**
     * Registers the upgrade listeners, configures Beta and initializes Bugly.<br>
     * Automatic upgrade checks, notifications and hotfix are disabled.<br>
     *
     */
    public static void initBugly(boolean isDebugMode) {
        // The listeners and options are all set before Bugly.init, and the isDebugMode argument
        // becomes Bugly's debug flag.
        Beta.upgradeListener = new UpgradeListener() {

            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                LogUtil.d(TAG + ": onUpgrade, isManual:" + isManual + "," + "isSilence:" + isSilence + "," + "strategy:"
                    + strategy);
                // Every result, including silent ones and null strategies, goes to the singleton,
                // which decides whether to show a dialog.
                BrowserUpdateUtils.getInstance().onUpgradeInfo(strategy, isManual, isSilence);
            }
        };
        // State events are only logged; download progress is followed through downloadListener
        // instead.
        Beta.upgradeStateListener = new UpgradeStateListener() {

            @Override
            public void onUpgradeSuccess(boolean isManual) {
                LogUtil.d(TAG + " onUpgradeSuccess!");
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
                LogUtil.d(TAG + " onUpgradeFailed!");
            }

            @Override
            public void onUpgrading(boolean isManual) {
                LogUtil.d(TAG + " onUpgrading!");
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
                LogUtil.d(TAG + " onDownloadCompleted!");
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
                LogUtil.d(TAG + " onUpgradeNoVersion!");
            }
        };

        Beta.autoCheckUpgrade = false;
        // Downloaded packages go to the shared public Downloads directory.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.enableNotification = false;
        Beta.enableHotfix = false;
        Beta.showInterruptedStrategy = true;
        Beta.upgradeCheckPeriod = 1000L;
        Beta.appChannel = ChannelConfig.getChannel();
        Beta.autoDownloadOnWifi = true;
        Bugly.init(AppContextProvider.getContext(), "YOUR_BUGLY_APP_ID", isDebugMode);
    }

    /**
     * Checks for an upgrade with Beta's default settings.<br>
     *
     */
    public static void checkUpgradeNow() {
        Beta.checkUpgrade();
    }
    /**
     * Registered only by startDownload, so it reads the appName and startTime set there.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onReceive(DownloadTask task) {
            LogUtil.d(TAG + " DownloadListener onReceive, progress:"
                    + (int) ((task.getSavedLength() * 100) / task.getTotalLength()));
            DownloadNotification.show(AppContextProvider.getContext(),
                    (int) ((task.getSavedLength() * 100) / task.getTotalLength()), appName,
                    startTime);
        }

        @Override
        public void onCompleted(DownloadTask task) {
            LogUtil.d(TAG + " DownloadListener onCompleted!");
            // Completion and failure both just remove the progress notification.
            DownloadNotification.cancel();
        }

        @Override
        public void onFailed(DownloadTask task, int code, String extMsg) {
            LogUtil.d(TAG + " DownloadTask onFailed!");
            DownloadNotification.cancel();
        }
    };

    private int getVersionCode() {
        UpgradeInfo strategy = getUpgradeInfo();
        // A missing strategy yields 0, so the marker checks below find no version newer than any
        // positive installed version code.
        return strategy == null ? 0 : strategy.versionCode;
    }

    /**
     * True on the Bugly path only when the strategy's version is newer than the installed one and
     * the items marker is not yet stored for it. E.g. installed 100, strategy 105 and stored 0
     * give true; after markUpdateShown(true) stores 105 it gives false until a newer strategy
     * arrives.
     */
    public boolean hasItemsUpdate() {
        boolean hasUpdate = false;
        if (!BrowserUpdateUtils.useSystemUpdate()) {
            int newVersion = getVersionCode();
            int currentVersion = AppInfo.getAppVersionCode(AppContextProvider.getContext());
            if (newVersion > currentVersion) {
                int updateItems = PreferenceStore.getInstance()
                    .getInt(VERSION_PREF_NAME, ITEMS_KEY, 0);
                if (updateItems < newVersion) {
                    hasUpdate = true;
                }
            }
        }

        return hasUpdate;
    }

    public boolean hasPageUpdate() {
        // Same rule as hasItemsUpdate, using the page marker key.
        boolean hasUpdate = false;
        if (!BrowserUpdateUtils.useSystemUpdate()) {
            int newVersion = getVersionCode();
            int currentVersion = AppInfo.getAppVersionCode(AppContextProvider.getContext());
            if (newVersion > currentVersion) {
                int updatePage = PreferenceStore.getInstance()
                    .getInt(VERSION_PREF_NAME, PAGE_KEY, 0);
                if (updatePage < newVersion) {
                    hasUpdate = true;
                }
            }
        }

        return hasUpdate;
    }

    public void markUpdateShown(boolean isItemsUpdate) {
        // Stores the current strategy version under the chosen key, or 0 with no strategy, so any
        // later newer strategy counts as not yet shown.
        PreferenceStore.getInstance().putInt(VERSION_PREF_NAME, isItemsUpdate ? ITEMS_KEY : PAGE_KEY,
                getVersionCode());
    }

    /**
     * Unregisters the download listener from Beta.<br>
     *
     */
    public void unregisterListener() {
        // Pairs with registerListener, which only startDownload calls.
        Beta.unregisterDownloadListener();
    }

    public UpgradeInfo getUpgradeInfo() {
        return Beta.getUpgradeInfo();
    }

    /**
     * Asks Beta to check for an upgrade.<br>
     *
     * @param isManual
     *            Is it checking manually or we just trigger at some point?
     * @param isSilence
     *            Show process prompt or not?
     */
    public void checkUpgrade(boolean isManual, boolean isSilence) {
        Beta.checkUpgrade(isManual, isSilence);
    }

    /**
     * After user selects to update, call this to start the background download
     * of the update.<br>
     *
     */
    public void startDownload() {
        LogUtil.d(TAG + "startUpdate!");
        // The listener is registered and startTime and appName are set before Beta.startDownload,
        // so the first progress event already has them.
        registerListener();
        startTime = System.currentTimeMillis();
        appName = UpdateUtils.getAppName(AppContextProvider.getContext());
        Beta.startDownload();
        ToastUtil.showToast(AppContextProvider.getContext(),
                R.string.meitu_update_downloading_toast, Toast.LENGTH_SHORT);
    }

    private void registerListener() {
        Beta.registerDownloadListener(downloadListener);
    }
}
