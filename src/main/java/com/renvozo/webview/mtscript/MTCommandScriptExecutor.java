package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.scheme.MTCommandOpenAppExecutor;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Runs the mtcommand://HOST?... commands of the page: HOST picks the script; the listener
 * commands hand on to the app's MTCommandScriptListener.
 */
public class MTCommandScriptExecutor {
    private static final String TAG = "MTCommandScriptExecutor";
    public static final String SCHEME = "mtcommand";
    /** A command that opens a screen is not run again within this time. */
    private static final long PROCESS_INTERVAL = 500;

    private static String sLastHost;
    private static long sLastTime;

    public static boolean isMTCommandScript(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(SCHEME + "://");
    }

    public static boolean execute(Activity activity, CommonWebView webView, Uri uri, MTCommandScriptListener listener) {
        String host = uri == null ? null : uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        MTScript script;
        // Each known host maps to one script; anything else is logged and returns false, so the
        // caller treats the URL as unhandled.
        if (MTCommandOpenAlbumScript.NAME.equalsIgnoreCase(host)) {
            script = new MTCommandOpenAlbumScript(activity, webView, uri);
        } else if (MTCommandOpenCameraScript.NAME.equalsIgnoreCase(host)) {
            script = new MTCommandOpenCameraScript(activity, webView, uri);
        } else if (MTCommandSharePhotoScript.NAME.equalsIgnoreCase(host)) {
            script = new MTCommandSharePhotoScript(activity, webView, uri);
        } else if (ListenerScript.isListenerHost(host)) {
            script = new ListenerScript(activity, webView, uri, host);
        } else {
            Utils.w(TAG, "unknown mtcommand " + host);
            return false;
        }
        if (script.isNeedProcessInterval()) {
            long now = System.currentTimeMillis();
            // Example: openAlbum at t=1000 is recorded. A second openAlbum at t=1300 is dropped
            // (300 < 500) but returns true, so it still counts as handled; one at t=1600 runs and
            // becomes the new mark. Another guarded host in between moves the mark, so only
            // back-to-back repeats of one host are dropped.
            if (host.equalsIgnoreCase(sLastHost) && now - sLastTime < PROCESS_INTERVAL) {
                Utils.w(TAG, "ignore repeated " + host);
                return true;
            }
            // The mark is set before execute, so a guarded command that then fails still blocks a
            // retry for the interval.
            sLastHost = host;
            sLastTime = now;
        }
        // Set before execute, because the scripts read mCommandScriptListener there.
        script.setCommandScriptListener(listener);
        return script.execute();
    }

    /**
     * Commands that the app does through MTCommandScriptListener, the offline module commands, and
     * openapp.
     */
    static class ListenerScript extends MTScript {
        static final String SHARE_PAGE_INFO = "sharePageInfo";
        static final String LOADING_STATE = "loadingState";
        static final String BOUNCES_ENABLE = "bouncesEnable";
        static final String LOG_EVENT = "logEvent";
        static final String OPEN_WEBVIEW = "openWebView";
        static final String HTTP_GET = "httpGet";
        static final String HTTP_POST = "httpPost";
        static final String PROXY_ERROR = "proxyError";
        static final String DOWNLOAD_MODULAR = "downloadModular";
        static final String SAVE_KEY_VALUE = "saveKeyValue";
        static final String GET_KEY_VALUE = "getKeyValue";
        static final String OPEN_APP = "openapp";
        /**
         * isListenerHost and the constructor both search this array, so a new host needs its
         * constant added here and a branch in run.
         */
        private static final String[] HOSTS = {SHARE_PAGE_INFO, LOADING_STATE, BOUNCES_ENABLE, LOG_EVENT,
                OPEN_WEBVIEW, HTTP_GET, HTTP_POST, PROXY_ERROR, DOWNLOAD_MODULAR, SAVE_KEY_VALUE, GET_KEY_VALUE, OPEN_APP};

        private final String mHost;

        /**
         * One holder for every host's parameters. Each host reads only its own fields, and fields
         * the page leaves out keep Java defaults (null, false, 0).
         */
        public static class Params implements UnProguard {
            public String title;
            public String image;
            public String description;
            public String link;
            public String url;
            public boolean show;
            public boolean enable;
            public String event;
            public HashMap<String, String> params;
            public HashMap<String, String> headers;
            public HashMap<String, String> data;
            public int timeout;
            public boolean isLocal;
            public boolean needShareButton;
            public String modular;
            public String key;
            public String value;
        }

        /**
         * Ignores case, so "LogEvent" counts as a listener host.
         */
        static boolean isListenerHost(String host) {
            for (String h : HOSTS) {
                if (h.equalsIgnoreCase(host)) {
                    return true;
                }
            }
            return false;
        }

        ListenerScript(Activity activity, CommonWebView webView, Uri uri, String host) {
            super(activity, webView, uri);
            // Replaces host with the array's own spelling, e.g. "HTTPGET" becomes "httpGet", so
            // the case-sensitive equals checks below still match.
            for (String h : HOSTS) {
                if (h.equalsIgnoreCase(host)) {
                    host = h;
                }
            }
            mHost = host;
        }

        @Override
        public boolean isNeedProcessInterval() {
            // Only sharePageInfo and openWebView fall under the repeat guard.
            return SHARE_PAGE_INFO.equals(mHost) || OPEN_WEBVIEW.equals(mHost);
        }

        @Override
        public boolean execute() {
            // openapp skips the listener check and the parameter request: the protocol string goes
            // to MTCommandOpenAppExecutor. Its web-view opens reach the listener as non-local,
            // with no title or config, and only when a listener is set.
            if (OPEN_APP.equals(mHost)) {
                MTCommandOpenAppExecutor.Builder builder = new MTCommandOpenAppExecutor.Builder(getActivity(),
                        getProtocolString());
                builder.setOpenWebViewActivityListener(new MTCommandOpenAppExecutor.OpenWebViewActivityListener() {
                    @Override
                    public void onOpenWebViewActivity(Context context, String url) {
                        if (mCommandScriptListener != null) {
                            mCommandScriptListener.onOpenWebViewActivity(context, false, url, null, null);
                        }
                    }
                });
                return builder.build().execute();
            }
            // Without a listener only the key-value commands run, since they use file helpers
            // alone; every other host returns false.
            if (mCommandScriptListener == null && !SAVE_KEY_VALUE.equals(mHost) && !GET_KEY_VALUE.equals(mHost)) {
                return false;
            }
            // Parameters arrive later in the callback. True is returned at once, so the URL counts
            // as handled before run executes.
            requestParams(new MTScriptParamsCallback<Params>(Params.class) {
                @Override
                protected void onReceiveValue(Params model) {
                    run(model);
                }
            });
            return true;
        }

        private void run(final Params p) {
            final Activity activity = getActivity();
            // l can be null only for the key-value hosts, and their branches do not use it.
            final MTCommandScriptListener l = mCommandScriptListener;
            if (SHARE_PAGE_INFO.equals(mHost)) {
                l.onWebViewShare(activity, p.title, p.description, p.link, p.image,
                        new MTCommandScriptListener.ShareCallback() {
                            @Override
                            public void onShareSuccess(String shareChannel) {
                                // JSONObject.quote escapes the channel, e.g. "wx" gives
                                // {channel:"wx"}; a null channel becomes the string "null".
                                postData("{channel:" + JSONObject.quote(String.valueOf(shareChannel)) + "}");
                            }
                        });
            } else if (LOADING_STATE.equals(mHost)) {
                l.onWebViewLoadingStateChanged(activity, p.show);
            } else if (BOUNCES_ENABLE.equals(mHost)) {
                l.onWebViewBouncesEnableChanged(activity, p.enable);
            } else if (LOG_EVENT.equals(mHost)) {
                l.onWebViewLogEvent(activity, p.event, p.params);
            } else if (OPEN_WEBVIEW.equals(mHost)) {
                OpenWebViewConfig config = new OpenWebViewConfig();
                config.isNeedShareButton = p.needShareButton;
                l.onOpenWebViewActivity(activity, p.isLocal, p.url, p.title, config);
            } else if (HTTP_GET.equals(mHost) || HTTP_POST.equals(mHost)) {
                final NetworkConfig config = new NetworkConfig();
                config.timeout = p.timeout;
                config.requestParams = p.params;
                // The sync HTTP call runs on a new thread named after the host, e.g.
                // "MTCommand-httpGet". The body is posted quoted as {response:"..."}, with null
                // sent as empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String result = HTTP_GET.equals(mHost)
                                ? l.onDoHttpGetSyncRequest(activity, p.url, p.headers, config)
                                : l.onDoHttpPostSyncRequest(activity, p.url, p.headers, p.data, config);
                        postData("{response:" + JSONObject.quote(result == null ? "" : result) + "}");
                    }
                }, "MTCommand-" + mHost).start();
            } else if (PROXY_ERROR.equals(mHost)) {
                l.onRequestProxyShowError(activity, getWebView(), p.url);
            } else if (DOWNLOAD_MODULAR.equals(mHost)) {
                MTCommandWebH5Utils.downloadModule(activity, p.modular, p.url,
                        new MTCommandWebH5Utils.IOnWebViewModularUncompressListener() {
                            @Override
                            public void onWebViewModularUncompressStatusChange(int status, boolean async) {
                                // Each status change of the download or unpack is posted to the
                                // page under the command's handler code.
                                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), status));
                            }
                        }, l);
            } else if (SAVE_KEY_VALUE.equals(mHost)) {
                MTCommandWebH5Utils.saveKeyValue2File(p.key, p.value);
                // After writing, the default post tells the page the save is done.
                doJsPostMessage(getDefaultCmdJsPost());
            } else if (GET_KEY_VALUE.equals(mHost)) {
                String value = MTCommandWebH5Utils.getKeyValueFromFile(p.key);
                // A key with no stored value is reported as an empty string.
                postData("{value:" + JSONObject.quote(value == null ? "" : value) + "}");
            }
        }

        /**
         * Wraps the text in the handler's post script. Keys are left unquoted, e.g. {value:"abc"}.
         */
        private void postData(String data) {
            doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), data));
        }
    }
}
