/*
 * Keeps track of app downloads started from web pages and of install and open requests for them,
 * all through static state. Requests start a download through DownloadService, and a local
 * broadcast receiver stores each AppInfo update in appInfoMap, keyed by download URL. getAppInfo
 * reads that map, so it only returns data after at least one broadcast has arrived.
 * getDownloadInfo asks DownloadManager directly instead. The first call to either getter
 * initialises DownloadManager with the application and empties the map. destroy releases the
 * manager, unregisters the receiver and clears the map.
 */
package com.renvozo.business.ads.meitu.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.multithreaddownload.DownloadManager;
import com.renvozo.multithreaddownload.entity.DownloadInfo;
import com.renvozo.multithreaddownload.entity.AppInfo;
import com.renvozo.multithreaddownload.util.AppInstaller;
import com.renvozo.multithreaddownload.service.DownloadService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5DownloadManager {

    /**
     * Passed as the type argument of every DownloadService.startDownload call made here.
     */
    private static final int DOWNLOAD_TYPE = 1;
    /**
     * Created lazily by register and set back to null only by destroy, so register can reuse the
     * same instance after unregister.
     */
    private static DownloadReceiver receiver;
    /**
     * Stops register from registering the receiver twice. unregister clears it, and so does the
     * receiver itself when it gets status 5 or 6.
     */
    private static boolean isRegistered;
    private static String logTag = "H5DownloadManager";
    private static Boolean debug = LogUtils.enabled;
    /**
     * Written only by DownloadReceiver.onReceive, read by getAppInfo, and cleared on first
     * initialisation and in destroy. A URL with no broadcast yet has no entry.
     */
    private static volatile Map<String, AppInfo> appInfoMap = new ConcurrentHashMap<>();
    /**
     * Set by the first getAppInfo or getDownloadInfo call, so DownloadManager.init runs once.
     * destroy does not reset it.
     */
    private static boolean isInitialized;

    /**
     * Returns the last broadcast AppInfo for the URL and may start or restart its download on the
     * way. An empty URL returns null. While the map is empty it only starts a download and returns
     * null. An entry with status 0, 2, 4 or 5 is restarted and then returned. Any other status is
     * returned untouched. Example: a first call starts the download and returns null, and a later
     * call made after a status-3 broadcast returns that entry without restarting.
     */
    public static AppInfo getAppInfo(String downloadUrl, String identity, int versionCode) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            if (!isInitialized) {
                isInitialized = true;
                DownloadManager.getInstance().init(GlobalAdConfig.getApplication());
                appInfoMap.clear();
            }
            // This branch falls through to the final return null, because nothing is in the map
            // until the receiver has run.
            if (appInfoMap.isEmpty()) {
                startDownload(downloadUrl, identity, versionCode);
            } else {
                // An empty map is not required for a start: a URL the map has never seen is
                // started here as well.
                if (appInfoMap.get(downloadUrl) == null) {
                    startDownload(downloadUrl, identity, versionCode);
                } else {
                    switch (appInfoMap.get(downloadUrl).getStatus()) {
                        case 0:
                        case 2:
                        case 4:
                        case 5:
                            startDownload(downloadUrl, identity, versionCode);
                            break;
                        default:
                            break;
                    }
                }
                // Returns the stored entry as it stood before any restart made just above; the
                // restart's own updates arrive later through the receiver.
                return appInfoMap.get(downloadUrl);
            }
        }
        return null;
    }

    /**
     * Asks DownloadManager for the record matching URL, identity and version code, with no use of
     * appInfoMap. It works before any broadcast has arrived, and the URL is not checked for
     * emptiness here.
     */
    public static DownloadInfo getDownloadInfo(String downloadUrl, String identity, int versionCode) {
        if (!isInitialized) {
            isInitialized = true;
            DownloadManager.getInstance().init(GlobalAdConfig.getApplication());
            appInfoMap.clear();
        }
        DownloadInfo downloadInfo = DownloadManager.getInstance().query(
                GlobalAdConfig.getApplication(),
                downloadUrl, identity, versionCode);
        if (debug) {
            LogUtils.debug(logTag, "getDownloadInfo() called with: "
                    + "downloadUrl = [" + downloadUrl + "]"
                    + " downloadInfo = " + downloadInfo);
        }
        if (downloadInfo != null) {
            if (debug) {
                LogUtils.debug(logTag, "getDownloadInfo() called with "
                        + "downloadInfo.getStatus() = " + downloadInfo.getStatus()
                        + "\n, downloadInfo.getFinished() = " + downloadInfo.getFinished()
                        + "\n, downloadInfo.getName() = " + downloadInfo.getName()
                        + "\n, downloadInfo.getUri() = " + downloadInfo.getUri()
                        + "\n, downloadInfo.getDir() = " + downloadInfo.getDir()
                        + "\n, downloadInfo.getLength() = " + downloadInfo.getLength()
                        + "\n, downloadInfo.getProgress() = " + downloadInfo.getProgress()
                );
            }
        }
        return downloadInfo;
    }

    /**
     * Installs the file of the DownloadManager record for this download, found through
     * getDownloadInfo. An empty URL, a missing record or any exception only produces a debug log.
     */
    public static void install(String downloadUrl, String identity, int versionCode) {
        if (debug) {
            LogUtils.debug(logTag, "install() called with: " + "url = [" + downloadUrl + "]");
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            if (debug) {
                LogUtils.debug(logTag, "install() called with: sInfo == null || sInfo.get(url) == null url = [" + downloadUrl + "]");
            }
            return;
        }
        try {
            DownloadInfo downloadInfo = getDownloadInfo(downloadUrl, identity, versionCode);
            if (downloadInfo == null) {
                if (debug) {
                    LogUtils.debug(logTag, "open() called with downloadInfo == null url = [" + downloadUrl + "]");
                }
                return;
            }
            // The record's name is what identifies the file handed to AppInstaller.
            AppInstaller.install(GlobalAdConfig.getApplication(), downloadInfo.getName());
        } catch (Exception e) {
            if (debug) {
                LogUtils.debug(logTag, "install Exception url = " + downloadUrl + " e = " + e.toString());
            }
        }
    }

    /**
     * Cancels the download through DownloadManager. The map entry is not changed here, so callers
     * that need a cancelled status report it themselves.
     */
    public static void stopDownload(String downloadUrl) {
        if (debug) {
            LogUtils.debug(logTag, "stopDownload() called with: " + "url = [" + downloadUrl + "]");
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            if (debug) {
                LogUtils.debug(logTag, "stopDownload()  called with: TextUtils.isEmpty(url) url = [" + downloadUrl + "]");
            }
            return;
        }
        try {
            DownloadManager.getInstance().cancel(downloadUrl);
        } catch (Exception e) {
            if (debug) {
                LogUtils.debug(logTag, "stopDownload Exception url = " + downloadUrl + " e = " + e.toString());
            }
        }
    }

    /**
     * Registers the receiver before asking the service to start, so broadcasts from this download
     * have a listener. The AppInfo sent along carries the URL, identity and version code, and the
     * receiver later uses the URL as its map key. Exceptions are only logged, and the map is not
     * touched.
     */
    private static void startDownload(String downloadUrl, String identity, int versionCode) {
        if (debug) {
            LogUtils.debug(logTag, "downLoad() called with: " + "url = [" + downloadUrl + "]");
        }
        register();
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.setUrl(downloadUrl);
            appInfo.setIdentity(identity);
            appInfo.setVersionCode(versionCode);
            DownloadService.startDownload(GlobalAdConfig.getApplication(),
                    DOWNLOAD_TYPE,
                    downloadUrl,
                    appInfo);
        } catch (Exception e) {
            if (debug) {
                LogUtils.debug(logTag, "downLoad Exception url = " + downloadUrl + " e = " + e.toString());
            }
        }
    }

    /**
     * isInitialized is left set, so a later getter call does not run DownloadManager.init again.
     */
    public static void destroy() {
        if (debug) {
            LogUtils.debug(logTag, "destroy() called");
        }
        DownloadManager.getInstance().release();
        unregister();
        receiver = null;
        appInfoMap.clear();
    }

    /**
     * Does nothing while isRegistered is true. Otherwise it creates the receiver if needed and
     * listens for the download broadcast action.
     */
    private static void register() {
        if (debug) {
            LogUtils.debug(logTag, "register() called with mIsRegister = " + isRegistered);
        }
        if (!isRegistered) {
            isRegistered = true;
            if (receiver == null) {
                receiver = new DownloadReceiver();
            }
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).registerReceiver(receiver,
                    new IntentFilter("com.renvozo.multithreaddownload.demo:action_download_broad_cast"));
        }
    }

    /**
     * Clears the flag even when no receiver exists, and keeps the receiver object so the next
     * register can reuse it.
     */
    private static void unregister() {
        if (debug) {
            LogUtils.debug(logTag, "unRegister() called with ");
        }
        isRegistered = false;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(receiver);
        }
    }

    /**
     * The URL is only checked for emptiness. The app is launched by packageName, and a failure
     * only produces a debug log.
     */
    public static void open(String downloadUrl, String packageName, int versionCode) {
        if (debug) {
            LogUtils.debug(logTag, "open() called with: "
                    + "url = [" + downloadUrl + "], "
                    + "packageName = [" + packageName + "], "
                    + "versionCode = [" + versionCode + "]");
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            if (debug) {
                LogUtils.debug(logTag, "open() TextUtils.isEmpty(url) url = [" + downloadUrl + "]");
            }
            return;
        }
        try {
            AppInstaller.open(GlobalAdConfig.getApplication(),
                    packageName);
        } catch (Exception e) {
            if (debug) {
                LogUtils.debug(logTag, "open Exception url = " + downloadUrl + " e = " + e.toString());
            }
        }
    }

    /**
     * Receives download progress broadcasts and copies each AppInfo into appInfoMap, which is what
     * makes getAppInfo return data.
     */
    static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (debug) {
                LogUtils.debug(logTag, "onReceive() called with "
                        + "context = [" + context + "], "
                        + "intent = [" + intent + "], "
                        + "action = " + action);
            }
            if (action != null) {
                if (action.equals("com.renvozo.multithreaddownload.demo:action_download_broad_cast")) {
                    // A value of -1 means the extra was missing, and such a broadcast is ignored
                    // together with one that has no AppInfo.
                    int position = intent.getIntExtra("extra_position", -1);
                    AppInfo tmpInfo = (AppInfo) intent.getSerializableExtra("extra_app_info");
                    if (debug) {
                        LogUtils.debug(logTag, "onReceive() called with "
                                + "position = [" + position + "], "
                                + "tmpInfo = [" + tmpInfo + "]");
                    }
                    if (tmpInfo == null || position == -1) {
                        return;
                    }
                    // Replaces any earlier entry for the same URL, so the map always holds the
                    // latest update.
                    appInfoMap.put(tmpInfo.getUrl(), tmpInfo);
                    if (debug) {
                        LogUtils.debug(logTag, "onReceive() called with "
                                + "getProgress = [" + tmpInfo.getProgress() + "]"
                                + " url = " + tmpInfo.getUrl());
                    }
                    // Statuses 5 and 6 stop listening until the next startDownload registers
                    // again. Statuses 3 and 4 are only logged.
                    switch (tmpInfo.getStatus()) {
                        case 3:
                            if (debug) {
                                LogUtils.debug(logTag, "onReceive() called with "
                                        + "mpInfo.getProgress() = [" + tmpInfo.getProgress() + "]");
                            }
                            break;
                        case 4: {
                            if (debug) {
                                LogUtils.debug(logTag, "onReceive() called with "
                                        + "AppInfo.STATUS_PAUSED error for something");
                            }
                            break;
                        }
                        case 5:
                            unregister();
                            if (debug) {
                                LogUtils.debug(logTag, "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                            }
                            break;
                        case 6:
                            unregister();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
