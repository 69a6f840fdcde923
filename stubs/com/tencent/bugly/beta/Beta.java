// Stand-in for Bugly's upgrade module (com.tencent.bugly.beta, not served): it holds the settings
// and listeners the app sets. The upgrade strategies come from Bugly's own service, which is not
// part of this program, so a check finds no strategy: it reports "no version" to the listeners
// and getUpgradeInfo() stays null; startDownload() has nothing to download then.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;

public class Beta {
    public static boolean autoCheckUpgrade = true;
    public static File storageDir;
    public static boolean enableNotification = true;
    public static boolean enableHotfix = true;
    public static boolean showInterruptedStrategy = true;
    public static long upgradeCheckPeriod;
    public static String appChannel;
    public static boolean autoDownloadOnWifi;
    public static UpgradeListener upgradeListener;
    public static UpgradeStateListener upgradeStateListener;

    private static UpgradeInfo upgradeInfo;
    private static DownloadListener downloadListener;

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        if (upgradeListener != null) {
            upgradeListener.onUpgrade(0, upgradeInfo, isManual, isSilence);
        }
        if (upgradeInfo == null && upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(isManual);
        }
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void startDownload() {
        if (upgradeInfo == null && downloadListener != null) {
            downloadListener.onFailed(null, -1, "no upgrade strategy");
        }
    }

    public static void registerDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public static void unregisterDownloadListener() {
        downloadListener = null;
    }
}
