/*
 * Resumes unfinished downloads when the network changes, when a browser or download screen becomes
 * visible, and when the user agrees to use mobile data. The constructor starts a background
 * HandlerThread. Lifecycle callbacks and the network listener post coalesced messages to it, and
 * it runs resumeDownloads off the main thread. Dialog and toast requests go back through a
 * main-looper handler. The fields currentActivity, resumed, canShowToast and dialog are written on
 * the main thread and read by the worker pass. The same lifecycle hooks also bind the download
 * service on the first browser activity created and unbind it when one is destroyed.
 */
package com.renvozo.mobile.browser.lib.download.consumer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.mobile.browser.lib.common.util.ToastUtil;
import com.renvozo.mobile.browser.lib.download.R;
import com.renvozo.mobile.browser.lib.download.consumer.bean.DownloadResponse;
import com.renvozo.mobile.browser.lib.download.consumer.service.DownloadServiceConnection;
import com.renvozo.mobile.browser.lib.download.consumer.service.RealService;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadNetworkUtils;
import com.renvozo.mobile.browser.lib.download.consumer.task.DownloadFileUtils;

import java.util.List;

/**
 * 监听网络变化、activity生命周期、并做对应的操作
 */
class DownloadResumeWatcher {
    private static final String THREAD_NAME = "DownloadWatcherThread";
    /**
     * Wait in milliseconds between a browser activity resuming and its resume pass. A new resume
     * restarts the wait.
     */
    private static final long DELAY_MILLIS = 1000;
    private Context appContext;
    /**
     * Non-null only while a matching activity is resumed. Dialogs and toasts are shown on it.
     */
    private Activity currentActivity;
    private boolean resumed;

    /**
     * Starts false, so the first network callback only flips it. Only the second and later
     * callbacks trigger a check.
     */
    private boolean netChangeSkipped;
    /**
     * Gates the disconnected toast on visible (non-network) passes. Any visible pass clears it,
     * and only a hidden pass that sees a disconnect sets it again.
     */
    private boolean canShowToast = true;

    private Handler workerHandler;
    private Handler uiHandler;

    /**
     * Kept so a paused activity or a newer prompt can dismiss the mobile-data dialog.
     */
    private Dialog dialog;
    /**
     * Null while unbound. Non-null blocks a second bind.
     */
    private DownloadServiceConnection serviceConnection = null;
    private DownloadNetworkUtils.NetworkChangeListener networkListener = new DownloadNetworkUtils.NetworkChangeListener() {
        @Override
        public void onNetworkChanged() {
            if (!netChangeSkipped) {
                netChangeSkipped = true;
            } else {
                retriggerNetCheck();
            }
        }
    };

    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            bindDownloadService(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only activities whose names pass isBrowserActivity count as the visible UI.
            if (!isBrowserActivity(activity)) {
                return;
            }
            currentActivity = activity;
            resumed = true;
            scheduleVisibleCheck();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isBrowserActivity(activity)) {
                return;
            }
            resumed = false;
            currentActivity = null;
            // Dismissed here so the dialog does not outlive the activity it is attached to.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            cancelVisibleCheck();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Runs for every destroyed activity, not only browser ones. Unbinding filters by type
            // itself.
            cancelVisibleCheck();
            unbindDownloadService(activity);
        }

    };

    DownloadResumeWatcher(Application application) {
        appContext = application;
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        workerHandler = new NetworkMessageHandler(thread.getLooper());
        uiHandler = new UiMessageHandler();
        // Only activities created after this registration get their service bound.
        application.registerActivityLifecycleCallbacks(activityCallbacks);
        // Initialised before the listener is set, so the listener attaches to a ready utility.
        DownloadNetworkUtils.init(appContext);
        DownloadNetworkUtils.setNetworkChangeListener(networkListener);
    }

    private void handleNetChanged() {
        DownloadLogger.debug("onNetChanged");
        // A network change forces the pass even if tasks are active, and it stops all tasks on a
        // switch to mobile.
        resumeDownloads(false, true);
    }

    private void handleActivityVisible() {
        DownloadLogger.debug("onActivityVisible");
        // A visible check resumes only on wifi. On mobile it asks via the dialog.
        resumeDownloads(false, false);
    }

    private void handleEnableMobileClick() {
        DownloadLogger.debug("onClickEnableMobile");
        // Reached only from the dialog's positive button. enableMobile=true lets mobile
        // connections resume tasks.
        resumeDownloads(true, false);
    }


    /**
     * 根据网络状态和界面是否可见，恢复未完成的下载任务
     */
    private void resumeDownloads(boolean enableMobile, boolean netChanged) {
        DownloadLogger.debug("doResumeDownloadWork:" + "enableMobile=" + enableMobile + ",netChanged=" + netChanged);
        DownloadLogger.writeRecordAsync("\n" +"doResumeDownloadWork:" + "enableMobile=" + enableMobile + ",netChanged=" + netChanged + "\n");
        // Visible checks and the mobile confirmation do nothing while the manager reports active
        // tasks. Only a network change bypasses this.
        if (netChanged || !DownloadManager.getInstance().hasActiveTasks()) {
            boolean disConnected = false;
            boolean isWifi = false;
            boolean isMobile = false;
            List<DownloadResponse> unFinished = DownloadManager.getInstance().getRunningRecords();
            // An empty or null list returns early, leaving canShowToast unchanged.
            if (unFinished == null || unFinished.size() == 0) {
                return;
            }

            DownloadLogger.debug("doResumeDownloadWork:" + "unFinished=" + unFinished);
            DownloadLogger.writeRecordAsync("\n" +"doResumeDownloadWork:" + "unFinished=" + unFinished);
            disConnected = !DownloadNetworkUtils.isConnected(appContext);
            isWifi = DownloadNetworkUtils.isWifi(appContext);
            // Any connection that is not wifi counts as mobile.
            isMobile = DownloadNetworkUtils.isConnected(appContext) && !DownloadNetworkUtils.isWifi(appContext);
            boolean uiVisible = isUiVisible();

            DownloadLogger.debug("doResumeDownloadWork:" + "disConnected=" + disConnected + ",isWifi=" + isWifi + ",isMobile=" + isMobile + ",visible=" + uiVisible + "\n");
            DownloadLogger.writeRecordAsync("\n" +"doResumeDownloadWork:" + "disConnected=" + disConnected + ",isWifi=" + isWifi + ",isMobile=" + isMobile + ",visible=" + uiVisible + "\n");
            // On a change to mobile, stopAll runs even when the UI is hidden, before the
            // visibility branch below.
            if (isMobile && netChanged) {
                DownloadManager.getInstance().stopAll();
            }

            // Example: visible, on mobile, enableMobile false, so a dialog is requested. Tapping
            // sure posts MSG_ENABLE_MOBILE, which reruns this with enableMobile true and resumes
            // the tasks.
            if (uiVisible) {
                if (disConnected) {
                    // Equivalent to netChanged || canShowToast. A network drop always toasts,
                    // while a visible check toasts only if the flag is still set.
                    if (canShowToast && !netChanged || netChanged) {
                        showToast(appContext.getResources().getString(R.string.lib_download_toast_no_connected));
                    }
                } else {
                    if (isWifi) {
                        runTasks(unFinished);
                    } else if (isMobile) {
                        if (enableMobile) {
                            runTasks(unFinished);
                        } else {
                            requestDialog();
                        }
                    }
                }
                // Cleared after every visible pass, so repeated resumes while offline show the
                // toast at most once.
                canShowToast = false;
            } else {
                // With the UI hidden, only wifi resumes tasks, because the mobile prompt needs an
                // activity.
                if (isWifi) {
                    runTasks(unFinished);
                }
                if (netChanged && disConnected) {
                    canShowToast = true;
                }
            }
        }
    }

    /**
     * Resumes each record in list order through the manager.
     */
    private void runTasks(List<DownloadResponse> unFinished) {
        DownloadLogger.debug("doResumeDownloadWork:" + "runTask=" + unFinished);
        for (DownloadResponse item : unFinished) {
            DownloadManager.getInstance().resumeTask(item);
        }
    }


    private void showConfirmDialog() {
        // Runs on the main thread some time after being posted, so visibility is checked again.
        if (!isUiVisible()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The positive button hands the decision back to the worker thread rather than resuming
        // here.
        dialog = DownloadFileUtils.createMobileNetworkDialog(currentActivity)
                .setPositiveButton(appContext.getResources().getString(R.string.lib_download_dialog_common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestEnableMobile();
                    }
                }).setNegativeButton(R.string.lib_download_dialog_common_cancel, new DialogInterface.OnClickListener() {
                    // Cancel and back both clear the running marks, so later checks find nothing to
                    // resume and do not ask again.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().clearRunningState();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DownloadManager.getInstance().clearRunningState();
                    }
                })
                .show();
    }

    private boolean isUiVisible() {
        // A destroyed activity is treated as hidden even if no pause was seen.
        return resumed && currentActivity != null && !currentActivity.isDestroyed();
    }

    private void requestDialog() {
        // Removing before sending leaves at most one pending dialog request.
        uiHandler.removeMessages(UiMessageHandler.MSG_SHOW_DIALOG);
        uiHandler.sendEmptyMessage(UiMessageHandler.MSG_SHOW_DIALOG);
    }

    private void showToast(String msg) {
        // A newer message replaces any toast not yet shown.
        uiHandler.removeMessages(UiMessageHandler.MSG_SHOW_TOAST);
        uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.MSG_SHOW_TOAST, msg));
    }


    private void scheduleVisibleCheck() {
        // Each resume restarts the one-second timer, so rapid resumes produce a single pass.
        workerHandler.removeMessages(NetworkMessageHandler.MSG_ACTIVITY_VISIBLE);
        workerHandler.sendEmptyMessageDelayed(NetworkMessageHandler.MSG_ACTIVITY_VISIBLE, DELAY_MILLIS);
    }

    private void cancelVisibleCheck() {
        workerHandler.removeMessages(NetworkMessageHandler.MSG_ACTIVITY_VISIBLE);
    }

    private void retriggerNetCheck() {
        // A network pass replaces a pending visible check, so only one resume pass runs, with
        // netChanged true.
        cancelVisibleCheck();
        workerHandler.removeMessages(NetworkMessageHandler.MSG_NET_CHANGED);
        workerHandler.sendEmptyMessage(NetworkMessageHandler.MSG_NET_CHANGED);
    }

    private void requestEnableMobile() {
        workerHandler.removeMessages(NetworkMessageHandler.MSG_ENABLE_MOBILE);
        workerHandler.sendEmptyMessage(NetworkMessageHandler.MSG_ENABLE_MOBILE);
    }

    private void bindDownloadService(Activity activity) {
        // Binds once, for the first browser activity created while unbound.
        if (serviceConnection != null || !isBrowserActivity(activity)) {  //如果是其他activity
            return;
        }
        serviceConnection = new DownloadServiceConnection();
        // BIND_AUTO_CREATE starts RealService if it is not running. The bind result is only
        // logged.
        boolean result = activity.bindService(new Intent(activity, RealService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        DownloadLogger.debug("bindService:result=" + result);
    }

    private void unbindDownloadService(Activity activity) {
        if (serviceConnection == null || !isBrowserActivity(activity)) {
            return;
        }
        activity.unbindService(serviceConnection);
        // Reset so the next browser activity created binds again.
        serviceConnection = null;
        DownloadLogger.debug("unBindService");
    }

    private boolean isBrowserActivity(Activity activity) {
        String name = activity.getClass().getSimpleName();
        // Matches by simple class-name suffix. For example, "MainBrowserActivity" matches and
        // "SettingsActivity" does not.
        return !TextUtils.isEmpty(name) && (name.endsWith("BrowserActivity") || name.endsWith("DownloadActivity"));
    }

    //worker thread
    class NetworkMessageHandler extends Handler {
        /**
         * Worker-thread codes; each is coalesced by its sender before posting.
         */
        static final int MSG_NET_CHANGED = 0;
        static final int MSG_ACTIVITY_VISIBLE = 1;
        static final int MSG_ENABLE_MOBILE = 2;

        NetworkMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While the manager is inactive, messages are dropped, not deferred.
            if (!DownloadManager.getInstance().isActive()) {
                return;
            }
            switch (msg.what) {
                case MSG_NET_CHANGED:
                    handleNetChanged();
                    break;
                case MSG_ACTIVITY_VISIBLE:
                    handleActivityVisible();
                    break;
                case MSG_ENABLE_MOBILE:
                    handleEnableMobileClick();
                    break;
            }
        }
    }

    //ui thread
    class UiMessageHandler extends Handler {
        /**
         * Main-thread codes; MSG_SHOW_TOAST carries its text in obj.
         */
        static final int MSG_SHOW_DIALOG = 0;
        static final int MSG_SHOW_TOAST = 1;

        UiMessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    showConfirmDialog();
                    break;
                case MSG_SHOW_TOAST:
                    String tip = (String) msg.obj;
                    ToastUtil.showToast(currentActivity, tip, Toast.LENGTH_SHORT);
                    break;
            }
        }
    }
}
