/*
 * Handles a parsed download request from a web page by dispatching on its action code to
 * H5DownloadManager. For query, start and cancel it posts a JSON status back to the page through
 * the owning DownloadScript. Install and open post nothing back.
 */
package com.renvozo.business.ads.meitu.ui.script;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.meitu.ui.fragment.H5DownloadManager;
import com.renvozo.multithreaddownload.entity.DownloadInfo;
import com.renvozo.multithreaddownload.entity.AppInfo;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

class DownloadModelCallback extends MTScript.MTScriptParamsCallback {
    /**
     * The owning script, used both to build the JSON reply and to post it to the page.
     */
    final DownloadScript downloadScript;

    DownloadModelCallback(DownloadScript script, Class modelClass) {
        // MTScriptParamsCallback is an inner class of MTScript, so this qualified super call gives
        // it the script as its enclosing instance.
        script.super(modelClass);
        downloadScript = script;
    }

    @Override
    protected void onReceiveValue(UnProguard model) {
        // The cast relies on the callback being created with DownloadModel.class, as
        // DownloadScript.execute does.
        handleModel((DownloadScript.DownloadModel) model);
    }

    protected void handleModel(DownloadScript.DownloadModel model) {
        if (DownloadScript.debug) {
            LogUtils.debug("DownloadScript", "onReceiveValue() called with: " + "model = [" + model + "]");
        }

        switch (model.action) {
            case 0:/*查询下载信息*/
                DownloadInfo downloadInfo = H5DownloadManager.getDownloadInfo(model.url, model.identity, model.versionCode);
                String params;
                if (downloadInfo == null) {
                    // With no DownloadManager record, the page is told progress 0 and status 0.
                    params = downloadScript.buildParams(0, 0, model.url);
                } else {
                    params = downloadScript.buildParams(downloadInfo.getProgress(), downloadInfo.getStatus(), model.url);
                }
                downloadScript.doJsPostMessage(MTJavaScriptFactory.createJsPostString(downloadScript.getHandlerCode(), params));
                break;
            case 1:/*开始下载*/
                // Returns null until a broadcast has been stored for this URL, and then nothing is
                // posted back, so the page gets no reply to its first start request.
                AppInfo appInfo = H5DownloadManager.getAppInfo(model.url, model.identity, model.versionCode);
                if (appInfo != null) {
                    if (appInfo.getStatus() == 0) {
                        // 初始状态为0，则认为为开始状态；状态为1，则认为正在下载中
                        appInfo.setStatus(1);
                    }
                    params = downloadScript.buildParams(appInfo.getProgress(), appInfo.getStatus(), model.url);
                    downloadScript.doJsPostMessage(MTJavaScriptFactory.createJsPostString(downloadScript.getHandlerCode(), params));
                } else {
                    if (DownloadScript.debug) {
                        LogUtils.debug("DownloadScript", "onReceiveValue() called with: " + "appinfo = null model = [" + model + "]");
                    }
                }
                break;
            case 2:/*取消下载*/
                // getAppInfo may itself start a download here when the entry is missing or
                // restartable, and stopDownload cancels it right after.
                AppInfo appinfo = H5DownloadManager.getAppInfo(model.url, model.identity, model.versionCode);
                H5DownloadManager.stopDownload(model.url);
                if (appinfo != null) {
                    // Status 4 is reported whatever the stored entry says, together with its last
                    // known progress.
                    params = downloadScript.buildParams(appinfo.getProgress(), 4, model.url);
                    downloadScript.doJsPostMessage(MTJavaScriptFactory.createJsPostString(downloadScript.getHandlerCode(), params));
                }
                break;
            case 3:/*安装*/
                H5DownloadManager.install(model.url, model.identity, model.versionCode);
                break;
            case 4:/*打开*/
                // The identity value is what gets passed as the package name to launch.
                H5DownloadManager.open(model.url, model.identity, model.versionCode);
                break;
            default:
                break;
        }
    }
}
