/*
 * Builds the form fields in layers: baseParams gives the app, SDK, system, language and device
 * fields, and tokenParams or messageParams add the channel, token and message id. Each request
 * method hands its map to post, which returns the server's data object or null, and acts only on a
 * non-null result. Outcomes go into the shared InnerConfig singleton and to the push control.
 * Alias binds are sent only once a token is stored and marked ready.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The push SDK's client of its push server (InnerConfig.getHostUrl). Every call is a form POST on
 * the pushkit work thread; the server answers {"code": 0 on success, "msg": ..., "data": {...}}.
 * Results go back to the app as the pushkit broadcasts (PushkitUtil.notify / send...). Once a token
 * upload is done, the control's cache of tokens in flight is cleared, so a later re-upload can go.
 */
public class PushHelper {

    /**
     * Every request and broadcast here uses the SDK's stored context, even where a method is
     * passed a context of its own.
     */
    private static Context context() {
        return MeituPush.getContext();
    }

    /** The payload's JSON as a PushInfo, or null when it is not a push (not JSON, or no id). */
    public static PushInfo parsePushInfo(String payload) {
        // Null or empty payloads return here, before any JSON parsing.
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            // A payload that is not a JSON object throws and lands in the catch below, so a parse
            // failure is treated the same as a non-push.
            JSONObject json = new JSONObject(payload);
            if (!json.has("id")) {
                return null;
            }
            PushInfo info = new PushInfo();
            // Example: {"id":"7"} gives id "7", title and desc "" (optString's default), and url,
            // uri, extra, pkg and scheme null, so isLightPush is false.
            info.id = json.optString("id");
            info.title = json.optString("title");
            info.desc = json.optString("desc");
            info.url = json.optString("url", null);
            info.uri = json.optString("uri", null);
            info.extra = json.optString("extra", null);
            info.pkg = json.optString("pkg", null);
            info.scheme = json.optString("scheme", null);
            info.payload = payload;
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** The system language, as "zh-CN". */
    public static String getLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // With no country the language alone is returned, e.g. "en".
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * A new map on each call, so callers can add or overwrite keys without affecting other
     * requests.
     */
    private static Map<String, String> baseParams() {
        InnerConfig config = InnerConfig.config();
        Map<String, String> params = new HashMap<>();
        params.put("app_id", PushkitUtil.getPushkitAppID(context()));
        params.put("sdk_version", InnerConfig.SDK_VERSION);
        params.put("os_type", "android");
        params.put("os_version", PushkitUtil.getOSVersion());
        params.put("version", PushkitUtil.getVersionName(context()));
        params.put("flavor", config.getFlavor());
        params.put("lang", config.getLang());
        params.put("app_lang", config.getAppLang());
        params.put("country", config.getCountry());
        params.put("show_new_notification", Integer.toString(config.isShowNewNotification()));
        params.put("device_model", Build.MODEL);
        params.put("device_brand", Build.MANUFACTURER);
        return params;
    }

    /** The server's "data" object, or null when the call failed; result[0] gets the server's message. */
    private static JSONObject post(String path, Map<String, String> params, String[] message) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out of the form rather than sent.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // The host is read on every call, so a host changed by the channel request applies to the
        // next post.
        Request request = new Request.Builder().url(InnerConfig.config().getHostUrl() + path).post(form.build()).build();
        // try-with-resources closes the response on every path.
        try (Response response = PushkitUtil.okHttpClient().newCall(request).execute()) {
            // A missing body becomes "", which the JSON parse rejects, so the call ends in the
            // catch with the exception's message.
            String body = response.body() == null ? "" : response.body().string();
            PushkitUtil.log().d(path + " response " + response.code() + " " + body);
            JSONObject json = new JSONObject(body);
            if (message != null) {
                // The message is taken before the success check, so a failing call still reports
                // the server's reason.
                message[0] = json.optString("msg", null);
            }
            // Both an HTTP error status and a code other than 0 fail; a body without a code reads
            // as -1 and fails too.
            if (!response.isSuccessful() || json.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            // A successful answer without data still returns an empty object, because callers
            // treat any non-null result as success.
            return data != null ? data : new JSONObject();
        } catch (Exception e) {
            // Network, HTTP-body and JSON errors all end here; they are logged and never thrown.
            PushkitUtil.log().e(path + " failed", e);
            if (message != null) {
                message[0] = e.getMessage();
            }
            return null;
        }
    }

    private static Map<String, String> tokenParams(TokenInfo tokenInfo) {
        Map<String, String> params = baseParams();
        params.put("channel", Integer.toString(tokenInfo.pushChannel.getPushChannelId()));
        params.put("token", tokenInfo.deviceToken);
        return params;
    }

    /**
     * Asks which channels to use: {"combine": 0|1, "channel": single channel, "manu_channel":
     * second channel when combined}, optionally "host" (a new push server), "wake" (apps to wake,
     * with "wake_delay" in seconds) and "monitor" (package to name of apps to watch). The chosen
     * channels are turned on.
     */
    public static void requestPushChannelImpl() {
        InnerConfig config = InnerConfig.config();
        // The flag is cleared right after the post, and post does not throw, so it never stays set
        // after this call.
        config.setRequestingPushChannel(true);
        Map<String, String> params = baseParams();
        params.put("client_channels", config.getChannelArray());
        params.put("gms", Integer.toString(PushkitUtil.isSupportGooglePlayService(context())));
        JSONObject data = post("push/channel", params, null);
        config.setRequestingPushChannel(false);
        // On failure nothing in config changes apart from the requesting flag.
        if (data == null) {
            return;
        }
        // Only combine equal to 1 takes the combined path, and there only manu_channel is stored.
        // Otherwise a missing channel falls back to the MT channel, so {"combine":0} stores
        // MT_PUSH's id.
        if (data.optInt("combine", 0) == 1) {
            config.setCombineChannelId(data.optInt("manu_channel"));
        } else {
            config.setSingleChannelId(data.optInt("channel", PushChannel.MT_PUSH.getPushChannelId()));
        }
        String host = data.optString("host", null);
        // An absent or empty host keeps the current one.
        if (!TextUtils.isEmpty(host)) {
            config.setHostUrl(host);
        }
        JSONArray wakes = data.optJSONArray("wake");
        if (wakes != null) {
            List<WakeBean> list = new LinkedList<>();
            for (int i = 0; i < wakes.length(); i++) {
                JSONObject item = wakes.optJSONObject(i);
                // Entries that are not objects are skipped; missing keys in an item become "" or
                // 0.
                if (item == null) {
                    continue;
                }
                WakeBean bean = new WakeBean();
                bean.pkg = item.optString("pkg");
                bean.clazz = item.optString("clazz");
                bean.action = item.optString("action");
                bean.method = item.optInt("method");
                bean.interval = item.optInt("interval");
                bean.version = item.optInt("version");
                bean.min_version = item.optInt("min_version");
                list.add(bean);
            }
            // wake_delay arrives in seconds and is turned into milliseconds, e.g. 30 becomes
            // 30000; when it is absent the delay is 0.
            MeituPushControl.instance().getAppWakener().notifyWakeTaskAlarm(data.optLong("wake_delay", 0) * 1000L, list);
        }
        JSONObject monitor = data.optJSONObject("monitor");
        if (monitor != null) {
            Map<String, String> pkgs = new HashMap<>();
            // Each key is a package and its value the app name; optString turns non-string values
            // into text.
            for (Iterator<String> keys = monitor.keys(); keys.hasNext(); ) {
                String pkg = keys.next();
                pkgs.put(pkg, monitor.optString(pkg));
            }
            MeituPushControl.instance().getApkMonitor().notifyApkMonitor(pkgs);
        }
        // Channels are read back from config after the updates above; nothing is turned on when
        // this returns null.
        PushChannel[] channels = InnerConfig.getPushChannel();
        if (channels != null) {
            MeituPushControl.instance().turnOnPush(channels);
        }
    }

    private static void tokenUploaded(TokenInfo... tokens) {
        InnerConfig config = InnerConfig.config();
        // Every token is stored first, and only then are the bind flag and time reset and the
        // launch bind and alias check run.
        for (TokenInfo token : tokens) {
            config.setTokenInfo(token);
        }
        config.setReuploadFlag(false);
        config.setBindTokenLastTime(System.currentTimeMillis());
        MeituPushControl.instance().doneLaunchBind();
        MeituPushControl.instance().checkNeedBindAlias();
    }

    public static void requestUploadTokenImpl(TokenInfo tokenInfo) {
        // One-slot array through which post hands back the server's msg or the exception's
        // message; either may be null.
        String[] msg = new String[1];
        boolean ok = post("push/token", tokenParams(tokenInfo), msg) != null;
        if (ok) {
            tokenUploaded(tokenInfo);
        }
        // Cleared on success and on failure alike, so a failed upload can be sent again.
        MeituPushControl.instance().clearTokenCache();
        InnerConfig config = InnerConfig.config();
        // The app is told the outcome either way, along with the language and country current at
        // that moment.
        PushkitUtil.notifyUploadToken(context(), ok, tokenInfo.deviceToken, tokenInfo.pushChannel.getPushChannelId(),
                config.getAppLang(), config.getCountry(), msg[0]);
    }

    public static void requestCombineTokenImpl(TokenInfo main, TokenInfo manu) {
        Map<String, String> params = tokenParams(main);
        // The main token goes as channel and token, and the second one as manu_channel and
        // manu_token.
        params.put("manu_channel", Integer.toString(manu.pushChannel.getPushChannelId()));
        params.put("manu_token", manu.deviceToken);
        String[] msg = new String[1];
        boolean ok = post("push/token/combine", params, msg) != null;
        if (ok) {
            // Both tokens are stored only when the server accepted the pair.
            tokenUploaded(main, manu);
        }
        MeituPushControl.instance().clearTokenCache();
        InnerConfig config = InnerConfig.config();
        PushkitUtil.notifyCombineToken(context(), ok, main.deviceToken, main.pushChannel.getPushChannelId(),
                manu.deviceToken, manu.pushChannel.getPushChannelId(), config.getAppLang(), config.getCountry(), msg[0]);
    }

    private static Map<String, String> messageParams(PushInfo pushInfo, PushChannel channel) {
        TokenInfo token = MeituPush.getTokenInfo();
        Map<String, String> params = baseParams();
        params.put("id", pushInfo.id);
        params.put("channel", Integer.toString(channel.getPushChannelId()));
        // With no stored token an empty string is sent, because post would drop a null field.
        params.put("token", token == null ? "" : token.deviceToken);
        return params;
    }

    public static void requestMsgClicked(PushInfo pushInfo, PushChannel channel) {
        post("push/msg/click", messageParams(pushInfo, channel), null);
    }

    public static void requestMsgReceivedAck(PushInfo pushInfo) {
        TokenInfo token = MeituPush.getTokenInfo();
        // Falls back to the MT channel when no token is stored.
        post("push/msg/ack", messageParams(pushInfo, token == null ? PushChannel.MT_PUSH : token.pushChannel), null);
    }

    /** Binds the uid, imei and gid set since the last bind, once the token is on the server. */
    public static void checkNeedBindAlias() {
        InnerConfig config = InnerConfig.config();
        TokenInfo token = MeituPush.getTokenInfo();
        long uid = config.getUid();
        String imei = config.getIMEI();
        String gid = config.getGID();
        // Returns with no request and no broadcast when there is no token, the token is not ready,
        // or the rebind flag is off. It also returns when there is nothing to bind: with uid 0,
        // imei "" and gid "", nothing is sent.
        if (token == null || !config.isTokenReady() || !config.isRebindAliasFlag()
                || (uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid))) {
            return;
        }
        Map<String, String> params = tokenParams(token);
        params.put("alias", PushkitUtil.getAliasJson(uid, imei, gid));
        String[] msg = new String[1];
        boolean ok = post("push/alias/bind", params, msg) != null;
        if (ok) {
            // The flag stays on after a failure, so the next check tries the bind again.
            config.setRebindAliasFlag(false);
        }
        // Sent after every attempt, with ok giving the result.
        PushkitUtil.sendBindAlias2Pushkit(context(), ok, token.deviceToken, token.pushChannel.getPushChannelId(), uid, imei, gid, msg[0]);
    }

    /** Unbinds the uid, imei and gid the app has cleared. */
    public static void checkNeedUnbindAliases() {
        InnerConfig config = InnerConfig.config();
        TokenInfo token = MeituPush.getTokenInfo();
        long uid = config.getUnbindUid();
        String imei = config.getUnbindIMEI();
        String gid = config.getUnbindGID();
        // Uses the same token guards as binding but no flag; the pending unbind values alone
        // decide whether to send.
        if (token == null || !config.isTokenReady() || (uid == 0 && TextUtils.isEmpty(imei) && TextUtils.isEmpty(gid))) {
            return;
        }
        Map<String, String> params = tokenParams(token);
        params.put("alias", PushkitUtil.getAliasJson(uid, imei, gid));
        String[] msg = new String[1];
        boolean ok = post("push/alias/unbind", params, msg) != null;
        if (ok) {
            // Pending values are cleared only on success, so a failed unbind is tried again on the
            // next check.
            config.clearUnbindAliases();
        }
        PushkitUtil.sendUnbindAlias2Pushkit(context(), ok, token.deviceToken, token.pushChannel.getPushChannelId(), uid, imei, gid, msg[0]);
    }

    /** Reports the apps this app woke (and which of them were running already). */
    public static void doWakeCount(List<String> woken, List<String> running) {
        Map<String, String> params = baseParams();
        // A null list is sent as an empty JSON array, "[]".
        params.put("woken", new JSONArray(woken == null ? new LinkedList<String>() : woken).toString());
        params.put("running", new JSONArray(running == null ? new LinkedList<String>() : running).toString());
        post("push/wake/count", params, null);
    }

    /** Reports the apps that woke this app; valid is false when the report came too late or twice. */
    public static void doBeenWakeCount(boolean valid, List<String> wakers) {
        Map<String, String> params = baseParams();
        // valid goes to the server as "1" or "0".
        params.put("valid", valid ? "1" : "0");
        params.put("wakers", new JSONArray(wakers == null ? new LinkedList<String>() : wakers).toString());
        post("push/wake/been", params, null);
    }

    /** Reports the watched apps that were uninstalled; once the server has them, they are no longer reported. */
    public static void requestUninstall(Context context, List<String> pkgs, List<String> names) {
        Map<String, String> params = baseParams();
        params.put("pkgs", new JSONArray(pkgs).toString());
        params.put("names", new JSONArray(names).toString());
        // A failed post leaves the stored app list as it was.
        if (post("push/app/uninstall", params, null) != null) {
            MeituPushControl.instance().getApkMonitor().deleteAndSaveInstallApps(pkgs);
        }
    }
}
