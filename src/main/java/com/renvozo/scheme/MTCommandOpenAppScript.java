/*
 * Reads the package, url, scheme, version and push-text parameters from an openapp link and acts
 * on them. execute gets the app when it is missing or older than version, by download, app market
 * or loadUrl. Otherwise it opens the scheme link, or else launches the package. parsePushContent
 * uses the same missing-or-old test to pick its notification text. loadUrl does nothing here, so
 * non-APK urls only take effect in a subclass, and the download settings must be set before
 * execute.
 */
package com.renvozo.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.scheme.download.DownloadHelper;
import com.renvozo.scheme.utils.Utils;

/**
 * 解析并执行协议
 * <p>
 * Example: mtcommand://openapp?<p/>
 * 必填参数：
 * 1、package=com.android.example
 * 可选参数：
 * 1、url=http://download.example/example.apk
 * 2、scheme=example://settings
 * 3、version=6（当前app的versionCode）
 *
 */
class MTCommandOpenAppScript extends BaseScript {

    public static final String NAME = "openapp";

    private static final String KEY_PACKAGE = "package";
    private static final String KEY_URL = "url";
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_VERSION = "version";
    private static final String KEY_PUSH_TITLE = "push_title";
    private static final String KEY_PUSH_INSTALLED = "push_installed";
    private static final String KEY_PUSH_NOT_INSTALLED = "push_not_installed";

    /**
     * Defaults to true; when false, APK urls send the user to the app market instead of
     * downloading.
     */
    private boolean mCanDownloadApk = true;
    private DownloadApkListener mDownloadApkListener;

    public MTCommandOpenAppScript(Context activity, String protocolString) {
        super(activity, Uri.parse(protocolString));
    }

    @Override
    public boolean execute() {
        boolean ret = false;
        Model model = parseModel();
        // Without a package, nothing is done and false is returned.
        if (TextUtils.isEmpty(model.packageName)) {
            Utils.e(TAG, "execute failure, packageName is empty");
        } else {
            Context activity = getContext();
            // Example: version=6 with an installed versionCode of 5, or the package absent, takes
            // this branch even when a scheme is given.
            if (isNeedDownloadApk(model)) {
                if (!TextUtils.isEmpty(model.url)) {
                    if (Utils.isApkFile(model.url)) {
                        if (mCanDownloadApk) {
                            // 本地下载/后台下载
                            DownloadHelper.downloadApk(activity, model.url, mDownloadApkListener);
                        } else {
                            // 跳转应用商店
                            Utils.startAppMarket(activity, model.packageName);
                        }
                    } else {
                        // App内H5或外部浏览器
                        loadUrl(model.url);
                    }
                } else {
                    // 跳转应用商店
                    Utils.startAppMarket(activity, model.packageName);
                }
                // True is returned for every branch here (download, market or loadUrl) without
                // checking whether that step succeeded.
                ret = true;
            } else if (activity != null && !TextUtils.isEmpty(model.scheme)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK is required when starting an activity from a context that is not an
                    // Activity, which this context may be.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(model.scheme));
                    activity.startActivity(intent);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 直接拉起App
                ret = Utils.launchApp(activity, model.packageName);
            }
        }
        return ret;
    }

    /**
     * The model is parsed afresh on each call. version becomes 0 when it is absent or not a
     * number, which turns the version check off.
     */
    private Model parseModel() {
        Model model = new Model();
        model.packageName = getParam(KEY_PACKAGE);
        model.url = getParam(KEY_URL);
        model.scheme = getParam(KEY_SCHEME);
        model.version = getParamInt(KEY_VERSION);
        model.push_title = getParam(KEY_PUSH_TITLE);
        model.push_installed = getParam(KEY_PUSH_INSTALLED);
        model.push_not_installed = getParam(KEY_PUSH_NOT_INSTALLED);
        Utils.d(TAG, "parseModel " + model);
        return model;
    }

    /**
     * Hook for non-APK urls; ignored unless a subclass overrides it.
     */
    protected void loadUrl(String url) {
    }

    /**
     * 是否需要下载app
     * @param model
     * @return
     */
    private boolean isNeedDownloadApk(Model model) {
        // A version of 0 or less skips the versionCode comparison, so only whether the package is
        // installed counts.
        return !Utils.isExistApkPackage(getContext(), model.packageName) ||
                (model.version > 0 && Utils.getAppVersionCode(getContext(), model.packageName) < model.version);
    }

    void setCanDownloadApk(boolean canDownloadApk) {
        mCanDownloadApk = canDownloadApk;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.mDownloadApkListener = downloadApkListener;
    }

    public interface PushParseCallback {
        void onShowPush(String pushTitle, String pushText, String scheme);
    }

    public void parsePushContent(PushParseCallback callback) {
        Model model = parseModel();
        if (callback != null) {
            if (isNeedDownloadApk(model)) {
                // Outdated installs also count as needing download, so they get the not-installed
                // text; the third argument is always the full link.
                callback.onShowPush(model.push_title, model.push_not_installed, getProtocolString());
            } else {
                callback.onShowPush(model.push_title, model.push_installed, getProtocolString());
            }
        }
    }

    /**
     * Holds one parse result; each String field is null when its parameter is missing or empty.
     */
    private static class Model {

        String packageName;
        String url;
        String scheme;
        int version;
        String push_title;
        String push_installed;
        String push_not_installed;

        @Override
        public String toString() {
            return "Model{" +
                    "packageName='" + packageName + '\'' +
                    ", scheme='" + scheme + '\'' +
                    ", url='" + url + '\'' +
                    ", version=" + version +
                    ", push_title='" + push_title + '\'' +
                    ", push_installed='" + push_installed + '\'' +
                    ", push_not_installed='" + push_not_installed + '\'' +
                    '}';
        }
    }

}
