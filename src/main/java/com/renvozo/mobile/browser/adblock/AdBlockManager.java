/*
 * Turns each WebView's ad filter on or off and keeps a local ad-block rule file up to date.
 * applyAdBlock reads the user switch and starts requestBlockList when no successful check has been
 * recorded for today. It also passes the stored rule file's path to the settings whenever the
 * stored version differs from the one last applied. When the metadata reports a new version with a
 * URL, downloadBlockFile saves the rules as adblock_<version>, records that version, deletes the
 * old file and posts a filter reload to the main thread. The requesting flag covers both network
 * steps, and fileLock orders the rule-file lookup against deletion.
 */
package com.renvozo.mobile.browser.adblock;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.browser.BrowserSettings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.mobile.browser.lib.base.app.AppComponent;
import com.renvozo.mobile.browser.lib.common.debug.DebugConfig;
import com.renvozo.mobile.browser.lib.common.logging.Logger2;
import com.renvozo.mobile.browser.lib.common.util.AppContextProvider;
import com.renvozo.mobile.browser.lib.common.util.FileUtils2;
import com.renvozo.mobile.browser.lib.common.util.FormEncoder;
import com.renvozo.mobile.browser.lib.common.util.PreferenceStore;
import com.renvozo.mobile.browser.lib.net.NetRequest;
import com.renvozo.mobile.browser.lib.net.NetResponse;
import com.renvozo.mobile.browser.lib.net.api.ResponseCallback;
import com.renvozo.mobile.browser.lib.net.api.ResponseConverter;
import com.renvozo.mobile.browser.lib.net.constant.CacheMode;
import com.renvozo.mobile.browser.lib.webkit.ExtensionSettingsWrapper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AdBlockManager {

    private static final String LOG_TAG = "AdBlockManager";

    private static final String BLOCK_FILE_URL_RELEASE = "https://adlist.example/name_list/blocked_ad_file.json";
    private static final String BLOCK_FILE_URL_TEST = "http://adlist-test.example/name_list/blocked_ad_file.json";

    private static final String FILE_PREFIX = "adblock_";

    /**
     * Version whose rule file was last looked up for a settings object. Its initial value of -1
     * differs from the default stored version 0, so the first enabled call always looks for a
     * file.
     */
    private long currentVersion = -1;

    /**
     * 重载规则的Runnable
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the main looper, because downloadBlockFile posts it through mainHandler from
            // the network callback.
            BrowserSettings.getInstance().reloadAdFilter();
        }
    };

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Formats days as yyyyMMdd in the default locale and device time zone, and the result is
     * compared as a string with the stored request date.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Set to true when requestBlockList starts. It is cleared when the metadata callback finds
     * nothing to download, or when the download callback ends, so repeated applyAdBlock calls do
     * not queue duplicate chains.
     */
    private boolean requesting;

    /**
     * Held both while checking for and passing the rule file path and while deleting a superseded
     * file.
     */
    private final Object fileLock = new Object();

    private AdBlockManager() {
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that happen once.
     */
    private static final class InstanceHolder {
        private static final AdBlockManager INSTANCE = new AdBlockManager();
    }

    public static AdBlockManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private String getBlockFileUrl() {
        return DebugConfig.resolveUrl(DebugConfig.isCustomEnvironment() ? BLOCK_FILE_URL_TEST : BLOCK_FILE_URL_RELEASE);
    }

    /**
     * 应用广告过滤规则
     * @param settings 对应WebView的Setting
     */
    public void applyAdBlock(ExtensionSettingsWrapper settings) {
        boolean adBlockEnable = isAdBlockEnabled();
        // Filtering needs both platform support and the user switch. The combined value is passed
        // on every call, so turning it off also reaches the settings.
        boolean filterEnabled = BrowserSettings.getInstance().isAdFilterSupported() && adBlockEnable;
        settings.setAdfilterEnabled(filterEnabled);
        if (adBlockEnable) {
            String currentDate = getTodayDate();
            String requestDate = getLastRequestDate();
            if (filterEnabled) {
                // The stored date is written only after a parsed metadata response, so a failed
                // request is tried again on the next call the same day.
                if (!TextUtils.equals(currentDate, requestDate)) {
                    requestBlockList();
                }
                // 获取本地规则文件版本并应用
                long version = getStoredVersion();
                // This compares against the in-memory version last applied, not against each
                // settings object, so later calls pass no path until the stored version changes.
                // Example: stored version 5 differs from -1, currentVersion becomes 5, and
                // adblock_5 is passed if it exists.
                if (currentVersion != version) {
                    currentVersion = version;
                    synchronized (fileLock) {
                        // Looks up FILE_PREFIX plus the version in the files directory, e.g.
                        // version 5 gives adblock_5. If the file is absent, no path is set, but
                        // currentVersion has already been updated.
                        File ruleFile = new File(AppContextProvider.getContext().getFilesDir(), FILE_PREFIX + version);
                        if (ruleFile.exists())
                            settings.setAdfilterRuleFile(ruleFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void requestBlockList() {
        if (!requesting) {
            requesting = true;
            // Posts common form parameters built from an empty map. The parser below turns the
            // body into a WebAdBlockRequestResponseBean or null.
            NetRequest netRequest = new NetRequest.NetRequestBuilder()
                    .setRequestType(1)
                    .setUrl(getBlockFileUrl())
                    .setContentType("application/x-www-form-urlencoded")
                    .addBodyParams(FormEncoder.buildCommonParams(new HashMap<String, String>()))
                    .setCacheMode(CacheMode.NETWORK_ONLY)
                    .setParser(new ResponseConverter<WebAdBlockRequestResponseBean>() {
                        @Override
                        public WebAdBlockRequestResponseBean convertResponseBody(String body) {
                            Logger2.log(LOG_TAG, "requestData body:" + body);

                            JsonParser parser = new JsonParser();
                            // Only the response member is used: it is re-serialized to text and
                            // mapped by Gson. If it is absent, null is returned; if it is JSON
                            // null, toString gives "null" and Gson also yields null.
                            JsonObject root = parser.parse(body).getAsJsonObject();
                            String data = null;
                            if (root != null && root.has("response")) {
                                data = root.get("response").toString();
                            }

                            if (!TextUtils.isEmpty(data)) {
                                Gson gson = new Gson();
                                return gson.fromJson(data, WebAdBlockRequestResponseBean.class);
                            }

                            return null;
                        }

                        @Override
                        public WebAdBlockRequestResponseBean defaultResponseBody() {
                            return null;
                        }
                    })
                    .setCallback(new ResponseCallback<WebAdBlockRequestResponseBean>() {
                        @Override
                        public void onFinished(NetResponse<WebAdBlockRequestResponseBean> netResponse) {
                            boolean needDownload = false;
                            if (netResponse != null) {
                                WebAdBlockRequestResponseBean responseBean = netResponse.getValue();
                                if (responseBean != null) {
                                    long localVersion = getStoredVersion();
                                    // The date is recorded for any parsed response, even one with
                                    // no new version, which is what limits applyAdBlock to one
                                    // successful check a day.
                                    storeRequestDate(getTodayDate());
                                    // Any difference counts, not only a higher number, and an
                                    // empty URL stops the download. Example: local 0 and server 5
                                    // with a URL start the download; server 0 ends the chain here.
                                    if (responseBean.getVersion() != localVersion && !TextUtils.isEmpty(responseBean.getUrl())) {
                                        needDownload = true;
                                        Logger2.log(LOG_TAG, "has new ad block file, version:" + responseBean.getVersion() + ",name:" + responseBean.getName() + ",url:" + responseBean.getUrl());
                                    }
                                }
                            }

                            // On a download, requesting stays true, and the download callback is
                            // what clears it.
                            if (needDownload) {
                                downloadBlockFile(netResponse.getValue());
                            } else {
                                requesting = false;
                            }
                        }
                    })
                    .build();

            AppComponent.getInstance().getNetClient().enqueue(netRequest);
        }
    }

    private void downloadBlockFile(final WebAdBlockRequestResponseBean responseBean) {
        Logger2.log(LOG_TAG, "start to download ad block file!");
        NetRequest netRequest = new NetRequest.NetRequestBuilder()
                .setRequestType(1)
                .setUrl(responseBean.getUrl())
                .setContentType("application/x-www-form-urlencoded")
                .setCacheMode(CacheMode.NETWORK_ONLY)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onFinished(NetResponse<String> netResponse) {
                        Logger2.log(LOG_TAG, "requestAdBlockFile onFinished netResponse:" + netResponse);

                        if (netResponse != null && !TextUtils.isEmpty(netResponse.getValue())) {
                            // Read before storeVersion overwrites it, so the file of the replaced
                            // version can be deleted afterwards.
                            long localVersion = getStoredVersion();
                            // The version is stored only after the write succeeds, so a failed
                            // write leaves the previous file and version in use.
                            if (FileUtils2.writeToPrivateFile(AppContextProvider.getContext(), FILE_PREFIX + responseBean.getVersion(), netResponse.getValue(), false)) {
                                storeVersion(responseBean.getVersion());
                                synchronized (fileLock) {
                                    // Done under fileLock so this deletion cannot overlap
                                    // applyAdBlock's lookup and path setting.
                                    FileUtils2.deleteFile(AppContextProvider.getContext(), FILE_PREFIX + localVersion);
                                }

                                mainHandler.post(reloadRunnable);
                            }
                        }

                        // Cleared on every outcome, including empty or failed downloads, so a
                        // later check can start a new chain.
                        requesting = false;
                    }
                }).build();

        AppComponent.getInstance().getNetClient().enqueue(netRequest);
    }

    private long getStoredVersion() {
        // All ad-block preferences share one store group, and the version defaults to 0 before any
        // download.
        return PreferenceStore.getInstance().getLong("com.renvozo.mobile.browser.ad_block", "ad_block_file_version", 0L);
    }

    private void storeVersion(long version) {
        PreferenceStore.getInstance().putLong("com.renvozo.mobile.browser.ad_block", "ad_block_file_version", version);
    }

    private String getLastRequestDate() {
        return PreferenceStore.getInstance().getString("com.renvozo.mobile.browser.ad_block", "ad_block_file_request_date", "");
    }

    private void storeRequestDate(String date) {
        PreferenceStore.getInstance().putString("com.renvozo.mobile.browser.ad_block", "ad_block_file_request_date", date);
    }

    public boolean isAdBlockEnabled() {
        // The user switch defaults to on.
        return PreferenceStore.getInstance().getBoolean("com.renvozo.mobile.browser.ad_block", "ad_block_switch", true);
    }

    public void setAdBlockEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("com.renvozo.mobile.browser.ad_block", "ad_block_switch", enabled);
    }

    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        long todayTimeStamp = date.getTime();
        // format(Object) accepts the millisecond Long as a Number, which gives the same day string
        // as formatting the Date.
        return dateFormat.format(todayTimeStamp);
    }

}
