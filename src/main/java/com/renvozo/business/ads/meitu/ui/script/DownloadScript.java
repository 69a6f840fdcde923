/*
 * A web view script command for app downloads. When executed, it asks for its parameters as a
 * DownloadModel and leaves the handling to DownloadModelCallback. buildParams formats the JSON
 * status that the callback posts back to the page.
 */
package com.renvozo.business.ads.meitu.ui.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

public class DownloadScript extends MTScript {
    private static final String TAG = "DownloadScript";

    /**
     * 给html 的query
     */
    private static final int ACTION_QUERY = 0;
    /**
     * 从html 传过来的start download
     */
    private static final int ACTION_DOWNLOAD = 1;
    /**
     * 从html 传过来的cancel download
     */
    private static final int ACTION_CANCEL = 2;
    /**
     * 从html 传过来的install
     */
    private static final int ACTION_INSTALL = 3;
    /**
     * 从html 传过来的open
     */
    private static final int ACTION_OPEN = 4;

    /**
     * Shared with DownloadModelCallback so both log under the same switch.
     */
    static final boolean debug = LogUtils.enabled;

    public DownloadScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * Fields are filled from the page's parameters. When nothing is sent, action stays at -1,
     * which hits the callback's default branch and does nothing.
     */
    public static class DownloadModel implements UnProguard {

        /**
         * 从html 传过来的参数
         */
        public int action = -1;

        /**
         * 从html 传过来的参数
         */
        public String url = "";

        /**
         * 从html 传过来的参数
         */
        public String identity = "";

        /**
         * 从html 传过来的参数
         */
        public int versionCode = -1;

        @Override
        public String toString() {
            return "DownloadModel{" +
                    "action=" + action +
                    ", url='" + url + '\'' +
                    ", identity='" + identity + '\'' +
                    ", versionCode=" + versionCode +
                    '}';
        }
    }

    @Override
    public boolean execute() {
        // Returns at once, because the model is handled in the callback's onReceiveValue and not
        // here.
        requestParams(new DownloadModelCallback(this, DownloadModel.class));
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Builds a flat JSON object. For example, progress 40, status 1 and url "a.apk" give
     * {"progress":40,"status":1,"url":"a.apk"}. The URL is placed between quotes exactly as given.
     */
    final String buildParams(int progress, int status, String url) {
        if (debug) {
            LogUtils.debug(TAG, "getParams() called with: "
                    + "progress = [" + progress + "], "
                    + "status = [" + status + "], "
                    + "url = [" + url + "]");
        }
        String params = "{"
                + "\"progress\":" + progress + ","
                + "\"status\":" + status + ","
                + "\"url\":" + "\"" + url + "\""
                + "}";
        return params;
    }

}
