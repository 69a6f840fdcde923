/*
 * Turns an ad's download button into an MtbProgress bar whose label, progress and layer colours
 * follow the download and install state of the advertised app. createView inflates the bar and
 * makes this builder the container's download click callback. bindView then reads download_url,
 * package_name and version_code from the element's link instructions, looks up a stored
 * DownloadInfo and draws the matching state. Clicks reach clickCallback2, which starts, pauses,
 * installs or opens according to the current AppInfo status; starting a download registers a
 * DownloadReceiver whose broadcasts replace that AppInfo and redraw the bar. Detaching the bar
 * pauses a download in status 1 or 3 and unregisters the receiver.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.callback.DownloadClickCallback;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.MtbProgress;
import com.renvozo.multithreaddownload.DownloadManager;
import com.renvozo.multithreaddownload.entity.DownloadInfo;
import com.renvozo.multithreaddownload.entity.AppInfo;
import com.renvozo.multithreaddownload.service.DownloadService;
import com.renvozo.multithreaddownload.util.AppInstaller;

/**
 * 下载进度条按钮的构建与状态更新
 */
public class ProgressBarBuilder extends ViewBuilder implements DownloadClickCallback {
    public static final String TAG = "ProgressBarBuilder";
    /**
     * Status given to appInfo when no stored download record is found; in initData it falls to the
     * default branch, and in clickCallback2 it falls to the branch that starts a download.
     */
    private static final int NO_STATUS = 0;
    protected static final boolean DEBUG = LogUtils.enabled;
    private MtbProgress progressBar;
    private LayerDrawable progressDrawable;
    /**
     * Never null once initData has run, because a missing package_name parameter is replaced by
     * the empty string before it is stored in appInfo.
     */
    private String packageName = ""; // 应用的包名
    /**
     * Starts at -1 and keeps its current value when version_code is absent or not an integer,
     * because Integer.parseInt throws before the assignment.
     */
    private int versionCode = -1; // 应用的版本号
    /**
     * State shared by initData, clickCallback2, the detach listener and DownloadReceiver; the
     * receiver swaps in the broadcast copy, so each of them reads the latest reported status.
     */
    private AppInfo appInfo;
    private DownloadReceiver receiver;
    /**
     * Set while a receiver is registered, so repeated clicks register only one;
     * unregisterReceiver2 clears it and the next click creates a fresh receiver.
     */
    private boolean registered;

    @Override
    protected View createView(BuildContext args) {
        return createProgressBar(args);
    }

    @Override
    protected void bindView(View view, BuildContext args) {
        initData((MtbProgress)view, args);
    }

    /**
     * The container must be an AdSingleMediaViewGroup, or the cast throws. The bar and its
     * LayerDrawable are kept in fields because initData, clickCallback2 and the receiver all
     * redraw the same instance.
     */
    protected MtbProgress createProgressBar(BuildContext args) {
        final AdSingleMediaViewGroup adSingleMediaViewGroup = (AdSingleMediaViewGroup)args.getContainer();
        adSingleMediaViewGroup.setDownloadClickCallback(this);
        // Inflated against the container so it gets that parent's layout params, but not attached,
        // leaving the parent to add it.
        progressBar = (MtbProgress)LayoutInflater.from(args.getContainer().getContext()).inflate(R.layout.mtb_kit_progress_bar, args.getContainer(), false);
        progressDrawable = (LayerDrawable)progressBar.getProgressDrawable();
        // Runs before bindView, so the manager is set up by the time initData calls
        // queryDownloadInfo.
        DownloadManager.getInstance().init(progressBar.getContext()); // 初始化下载配置
        progressBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            // Any failure to pause is caught and only logged, so the receiver is still
            // unregistered and the listener still removed. Removing the listener makes this
            // cleanup run once per bar.
            @Override
            public void onViewDetachedFromWindow(View v) {
                int status = appInfo.getStatus();
                switch (status) {
                    case 3:
                    case 1:
                        try {
                            DownloadManager.getInstance().pause(appInfo.getUrl());
                        } catch (Throwable t) {
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onViewAttachedToWindow e = " + t.toString());
                            }
                        }
                        break;
                    default:
                        break;
                }
                unregisterReceiver2();
                progressBar.removeOnAttachStateChangeListener(this);
            }
        });
        return progressBar;
    }

    /**
     * Each bind builds a fresh AppInfo. Any exception while parsing or querying, for example a
     * missing version_code making parseInt throw, is caught and leaves downloadInfo null, which
     * yields NO_STATUS and the download-now label.
     */
    protected void initData(MtbProgress progress, BuildContext args) {
        DownloadInfo downloadInfo = null;
        String downloadUrl = null;
        appInfo = new AppInfo();
        try {
            String linkInstructions = args.getElement().link_instructions;
            // 链接参数: download_url、package_name、version_code
            Uri uri = Uri.parse(linkInstructions);
            // Example: instructions ending in ?download_url=U&package_name=P&version_code=12 give
            // url U, package P and version 12, which are then used to look up the stored record.
            downloadUrl = uri.getQueryParameter("download_url");
            appInfo.setUrl(downloadUrl);
            packageName = uri.getQueryParameter("package_name");
            versionCode = Integer.parseInt(uri.getQueryParameter("version_code"));
            if (DEBUG) {
                LogUtils.debug(TAG, "initData linkInstructions = " + linkInstructions + " downloadUrl = " + downloadUrl + " packageName = " + packageName + " versionCode = " + versionCode);
            }
            downloadInfo = DownloadManager.getInstance().queryDownloadInfo(progressBar.getContext(), downloadUrl, packageName, versionCode);
        } catch (Throwable t) {
            LogUtils.printException(t);
            if (DEBUG) {
                LogUtils.debug(TAG, "initData Exception args.getData().link_instructions = " + args.getElement().link_instructions + " t = " + t.toString());
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "initData downloadInfo = [" + downloadInfo + "] downloadUrl = " + downloadUrl);
        }
        if (downloadInfo == null) {
            appInfo.setStatus(NO_STATUS); // 下载安装状态数据
        } else {
            // A found record also overwrites the parsed URL with its own, and that URL is the one
            // later matched against broadcasts.
            appInfo.setStatus(downloadInfo.getStatus()); // 下载安装状态数据
            appInfo.setProgress(downloadInfo.getProgress());
            appInfo.setPath(downloadInfo.getPath());
            appInfo.setUrl(downloadInfo.getUrl());
        }
        if (packageName == null) {
            packageName = "";
        }
        appInfo.setPackageName(packageName);
        appInfo.setVersionCode(versionCode);
        switch (appInfo.getStatus()) {
            case 2:
            case 4:
            case 5:// 下载暂停和下载失败的状态都用继续按钮
                progressBar.setProgress(appInfo.getProgress());// 下载进度
                progressBar.setText(1); // 继续下载
                // DownloadReceiver reads this flag when a status 4 broadcast arrives and redraws
                // the continue state only while it is false.
                progressBar.setPaused(false);
                // SRC mode paints the whole layer in the resource colour, replacing the drawable's
                // own colours.
                progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progress.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);

                break;
            case 6://已下载成功未安装的状态显示立即安装
                progressBar.setText(3); // 立即安装
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progress.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            case 7://已安装的状态显示打开
                progressBar.setText(4); // 打开
                progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progress.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                break;
            // Every status not listed above, including NO_STATUS, 1 and 3, shows the download-now
            // label and leaves the layer colours untouched.
            default:
                progressBar.setText(0); //立即下载
                break;
        }
    }

    /**
     * The action depends on appInfo's status, so it follows the latest broadcast or, before any
     * broadcast, the state set in initData. An exception from any download, pause, install or open
     * call is caught and logged, and the bar keeps what was last drawn.
     */
    @Override
    public void clickCallback2() {
        if (DEBUG) {
            LogUtils.debug(TAG, "clickCallback() called mAppInfo = [" + appInfo + "]");
        }
        try {
            switch (appInfo.getStatus()) {
                case 0:
                case 4:
                case 5:
                    // The receiver is registered before the service is started, so broadcasts sent
                    // after the start can reach it.
                    registerReceiver2();
                    progressBar.setText(2); // 等待下载 用户点击立即下载后显示等待下载的状态
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);// 进度颜色还原
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_background_color), PorterDuff.Mode.SRC);//背景颜色还原
                    DownloadService.startDownload(GlobalAdConfig.getApplication(), 0, appInfo.getUrl(), appInfo);
                    break;
                case 3:
                    // 暂停
                    progressBar.setText(1); // 继续下载
                    // Label and colour change before the pause call, so they are shown even if
                    // pause throws.
                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                    DownloadManager.getInstance().pause(appInfo.getUrl());
                    break;
                case 6:
                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_install_color), PorterDuff.Mode.SRC);
                    // Installs from the path reported by the stored record or the latest
                    // broadcast.
                    AppInstaller.installApk(progressBar.getContext(), appInfo.getPath()); // 安装
                    break;
                case 7:// 打开
                    AppInstaller.openApp(progressBar.getContext(), appInfo.getPath());
                    break;
                // Statuses 1, 2 and any others make a click do nothing.
                default:
                    break;
            }
        } catch (Throwable throwable) {
            LogUtils.printException(throwable);
            if (DEBUG) {
                LogUtils.error(TAG, "ProgressBarBuilder clickCallback Throwable = " + throwable);
            }
        }
    }

    private void registerReceiver2() {
        if (DEBUG) {
            LogUtils.debug(TAG, "register() called with mIsRegister = " + registered);
        }
        if (!registered) {
            registered = true;
            receiver = new DownloadReceiver();
            // Uses the application context and a local manager, so only broadcasts sent in this
            // process through LocalBroadcastManager with this exact action arrive.
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).registerReceiver(receiver, new IntentFilter("com.renvozo.multithreaddownload.demo:action_download_broad_cast"));
        }
    }

    private void unregisterReceiver2() {
        if (DEBUG) {
            LogUtils.debug(TAG, "unRegister() called with ");
        }
        // The flag is cleared even when no receiver exists, so the next registerReceiver2 always
        // registers a new one.
        registered = false;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(GlobalAdConfig.getApplication()).unregisterReceiver(receiver);
        }
    }

    class DownloadReceiver extends BroadcastReceiver {
        /**
         * Applies only broadcasts for this bar's URL and redraws the bar to the status they
         * report.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DEBUG) {
                LogUtils.debug(TAG, "onReceive() called with context = [" + context + "], intent = [" + intent + "], action = " + action);
            }
            if (action != null) {
                switch (action) {
                    case "com.renvozo.multithreaddownload.demo:action_download_broad_cast":
                        int position = intent.getIntExtra("extra_position", -1);
                        AppInfo tmpInfo = (AppInfo)intent.getSerializableExtra("extra_app_info");
                        if (DEBUG) {
                            LogUtils.debug(TAG, "onReceive() called with position = [" + position + "], tmpInfo = [" + tmpInfo + "]");
                        }
                        // Broadcasts without an AppInfo, without extra_position or for another URL
                        // are ignored; -1 is the default used when the extra is absent.
                        if (tmpInfo != null && position != -1 && tmpInfo.getUrl() != null && tmpInfo.getUrl().equals(appInfo.getUrl())) {
                            // From here clickCallback2 acts on the broadcast's status and path,
                            // not on the values from initData.
                            appInfo = tmpInfo;
                            int downloadStatus = tmpInfo.getStatus();
                            if (DEBUG) {
                                LogUtils.debug(TAG, "onReceive() called with downloadStatus = [" + downloadStatus + "]");
                            }
                            switch (downloadStatus) {
                                // The continue label and colour are drawn only when the bar's
                                // paused flag is false.
                                case 4:
                                    if (!progressBar.isPaused()) {
                                        if (DEBUG) {
                                            LogUtils.debug(TAG, "onReceive() called with AppInfo.STATUS_PAUSED error for something");
                                        }
                                        progressBar.setText(1); // 继续下载
                                        progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_continue_color), PorterDuff.Mode.SRC);
                                    }
                                    break;
                                // The receiver is unregistered after this status, so nothing more
                                // is drawn until the user clicks again; the status 5 case in
                                // clickCallback2 then restarts the download.
                                case 5:
                                    progressBar.setText(6);
                                    progressDrawable.findDrawableByLayerId(android.R.id.background).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                    progressDrawable.findDrawableByLayerId(android.R.id.progress).setColorFilter(progressBar.getContext().getResources().getColor(R.color.mtb_btn_download_now_color), PorterDuff.Mode.SRC);
                                    unregisterReceiver2();
                                    if (DEBUG) {
                                        LogUtils.debug(TAG, "onReceive AppInfo.STATUS_DOWNLOAD_ERROR");
                                    }
                                    break;
                                case 3:
                                    if (DEBUG) {
                                        LogUtils.debug(TAG, "onReceive() called with mpInfo.getProgress() = [" + tmpInfo.getProgress() + "]");
                                    }
                                    // Only the progress changes here; the label stays as last set.
                                    progressBar.setProgress(tmpInfo.getProgress());// 下载进度
                                    break;
                                case 6:
                                    //下载成功之后变成立即安装状态
                                    unregisterReceiver2();// 下载完成以后回调
                                    // Once the receiver is unregistered, the install label stays,
                                    // and the next click installs from the path in this broadcast.
                                    progressBar.setProgress(tmpInfo.getProgress());// 下载进度
                                    progressBar.setText(3); // 立即安装
                                    break;
                                case 1:
                                    // Only the label changes; the progress and colours stay as
                                    // they were.
                                    progressBar.setText(5);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }
}
