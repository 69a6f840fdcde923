/*
 * Keeps the push SDK's configuration and device state in one named key-value store through
 * SPHelper, with a shared instance reached through config(). Most getters read a key with a
 * default and most setters write one and return this, so calls can be chained. Setters for
 * language, version, country, identity and notification settings compare against the stored value
 * and raise a persisted reupload flag only on a change. The identity setters also raise a
 * rebind-alias flag and keep a cleared value under an unbind key. The push mode (unset, single or
 * combined) decides which channels getPushChannel returns and which tokens isTokenReady requires.
 * Pending tokens and the request flag live only in memory.
 */
package com.renvozo.pushkit;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * internal configuration
 */
public class InnerConfig {
    /**
     * Prefix for per-channel token keys: the channel id is appended after an underscore, so
     * channel 3 is stored under "key_token_info_3".
     */
    public static final String KEY_TOKEN_INFO = "key_token_info";

    private static final String KEY_OS_VERSION = "key_os_version";
    private static final String KEY_VERSION = "key_version";
    private static final String KEY_FLAVOR = "key_flavor";
    private static final String KEY_LANG = "key_lang";
    private static final String KEY_IMEI = "key_imei";
    /**
     * The unbind keys hold the previous identity value once setIMEI, setUid or setGID clears it,
     * until clearUnbindAliases removes them.
     */
    private static final String KEY_IMEI_unbind = "key_imei_un";
    /**
     * The uid is stored as a long here; an older string value under the plain "key_uid" key is
     * moved over by getUid.
     */
    private static final String KEY_UID = "key_uid_long";
    private static final String KEY_UID_unbind = "key_uid_long_un";
    private static final String KEY_DEVICE_ID = "key_device_id";
    private static final String KEY_GID = "key_gid";
    private static final String KEY_GID_unbind = "key_gid_un";
    private static final String KEY_APP_LANG = "key_app_lang";
    private static final String KEY_COMBINE_CHANNEL = "key_combine_channel";
    private static final String KEY_SINGLE_CHANNEL = "key_single_channel";
    private static final String KEY_COMBINE = "key_combine";
    private static final String KEY_REUPLOAD_FLAG = "key_reupload_flag";
    private static final String KEY_RE_BIND_ALIAS_FLAG = "key_re_bind_alias_flag";
    private static final String KEY_COUNTRY = "key_country";
    private static final String KEY_BIND_TOKEN_LAST_TIME = "key_bind_token_last_time";
    private static final String KEY_CHANNEL_ARRAY = "key_channel_array";
    private static final String KEY_DEBUG = "key_debug";
    private static final String KEY_HOST = "key_host";
    private static final String KEY_SHOW_NEW_NOTIFICATION = "key_show_new_notification";
    private static final String KEY_TO_WAKE = "key_to_wake";
    private static final String KEY_TO_WAKE_SUCCESS = "key_to_wake_success";
    private static final String KEY_BEEN_WAKE_SUCCESS = "key_been_wake";
    /**
     * Prefix only: getLatestWakeTime and setLatestWakeTime append a package name to it, giving one
     * timestamp key per package.
     */
    private static final String KEY_LATEST_WAKE_TIME = "key_latest_wake_";
    private static final String KEY_BEEN_WAKE_INVALID = "key_been_wake_INVALID";

    /**
     * Every value this class persists goes into the store with this name.
     */
    private static final String SP_NAME = "InnerConfig";
    /**
     * Created eagerly when the class loads and handed out by config(). Because the constructor is
     * public, another instance would read and write the same stored keys but would have its own
     * pending-token array and request flag.
     */
    private static InnerConfig mConfig = new InnerConfig();
    /**
     * 86400 / 24 * 7 evaluates to 25200 in integer arithmetic, and nextInt(3600) adds 0 to 3599,
     * so each load of the class picks a value from 25200 to 28799.
     */
    private static final int BIND_TOKEN_INTERVAL = new Random().nextInt(3600) + 86400 / 24 * 7;

    public static final String SDK_VERSION = "2.2.7";

    public static InnerConfig config() {
        return mConfig;
    }

    /**
     * Maps a channel id to a token not yet stored. It is held only in memory, so it is empty again
     * after the process restarts.
     */
    private SparseArray<TokenInfo> arrPendingTokenInfo;
    private int combineChannelId;
    /**
     * Volatile so a write on one thread is seen by reads on others; reading and then setting it is
     * not one atomic step.
     */
    private volatile boolean isRequestingPushChannel;

    public InnerConfig() {
        isRequestingPushChannel = false;
        arrPendingTokenInfo = new SparseArray<TokenInfo>();
    }

    public boolean isRequestingPushChannel() {
        return isRequestingPushChannel;
    }

    public InnerConfig setRequestingPushChannel(boolean request) {
        this.isRequestingPushChannel = request;
        return this;
    }

    /**
     * Persisted, so the choice survives restarts; getBaseUrl reads it on every call.
     */
    public InnerConfig setDebuggable(boolean debug) {
        SPHelper.putBoolean(MeituPush.getContext(), SP_NAME, KEY_DEBUG, debug);
        return this;
    }

    public boolean isDebuggable() {
        return SPHelper.getBoolean(MeituPush.getContext(), SP_NAME, KEY_DEBUG, false);
    }

    /**
     * Not synchronized, unlike the two writers below. SparseArray.get returns null when no token
     * is pending for this channel type.
     */
    public TokenInfo getPendingTokenInfo(int channelType) {
        return arrPendingTokenInfo.get(channelType);
    }

    public synchronized void clearPendingTokenInfo() {
        PushkitUtil.log().d("clearPendingTokenInfo");
        arrPendingTokenInfo.clear();
    }

    /**
     * Returns false for a null info, a null channel, or an empty or null token. Otherwise it
     * returns whether the channel id is valid, storing the token only then and replacing any
     * earlier pending token for the same channel.
     */
    public synchronized boolean setPendingTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo == null || tokenInfo.pushChannel == null || TextUtils.isEmpty(tokenInfo.deviceToken))
            return false;
        int channelType = tokenInfo.pushChannel.getPushChannelId();
        boolean validChannelType = PushChannel.isValid(channelType);
        if (validChannelType) {
            PushkitUtil.log().d("setPendingTokenInfo " + tokenInfo.pushChannel.name());
            arrPendingTokenInfo.put(channelType, tokenInfo);
        }
        return validChannelType;
    }

    /**
     * The string is stored exactly as given; this class neither parses nor checks it.
     */
    public InnerConfig setChannelArray(String array) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_CHANNEL_ARRAY, array);
        return this;
    }

    public String getChannelArray() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_CHANNEL_ARRAY, "");
    }

    /**
     * Despite the name this returns the stored mode: -1 when never set, 0 after
     * setSingleChannelId, and 1 after setCombineChannelId.
     */
    public int isCombine() {
        return SPHelper.getInt(MeituPush.getContext(), SP_NAME, KEY_COMBINE, -1);
    }

    /**
     * Private, so the mode changes only through setSingleChannelId and setCombineChannelId, each
     * of which stores its channel id first.
     */
    private InnerConfig setCombine(int combine) {
        PushkitUtil.log().d("setCombine type=" + combine);
        SPHelper.putInt(MeituPush.getContext(), SP_NAME, KEY_COMBINE, combine);
        return this;
    }

    /**
     * getAppLang defaults to "", so the first non-empty value always counts as a change. Unlike
     * setLang, an empty value is not skipped: it is stored and raises the flag if it differs.
     */
    public InnerConfig setAppLang(String lang) {
        if (!getAppLang().equals(lang)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_APP_LANG, lang);
        }
        return this;
    }

    public String getAppLang() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_APP_LANG, "");
    }

    /**
     * The debug flag switches between a plain-http preproduction host and the https production
     * host.
     */
    public String getBaseUrl() {
        if (isDebuggable()) {
            return "http://prepush.renvozo.com/";
        }
        return "https://push.renvozo.com/";
    }

    /**
     * A stored host is used only if URLUtil accepts it as an http or https URL; anything else,
     * including the empty default, falls back to getBaseUrl. An accepted host without a trailing
     * slash gets one, so callers can append paths directly.
     */
    public String getHostUrl() {
        String hostUrl = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_HOST, "");
        if (!URLUtil.isNetworkUrl(hostUrl)) {
            hostUrl = getBaseUrl();
        } else if (!hostUrl.endsWith("/")) {
            hostUrl = hostUrl + "/";
        }
        return hostUrl;
    }

    /**
     * Adds a trailing slash before storing. A null or empty host is stored as given, which makes
     * getHostUrl fall back to the base URL again.
     */
    public InnerConfig setHostUrl(String host) {
        if (!TextUtils.isEmpty(host) && !host.endsWith("/"))
            host += "/";
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_HOST, host);
        return this;
    }

    public InnerConfig setDeviceId(String deviceId) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_DEVICE_ID, deviceId);
        return this;
    }

    public String getDeviceId() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_DEVICE_ID, "");
    }

    /**
     * Static, and reads through the shared instance. Combined mode returns MT_PUSH first, plus the
     * secondary channel when its stored id is valid; with an invalid secondary id the array holds
     * MT_PUSH alone. Single mode returns the single channel only if its id is valid. An unset mode
     * or an invalid single id returns null, not an empty array.
     */
    public static PushChannel[] getPushChannel() {
        int type = config().isCombine();
        PushChannel[] pushChannels = null;
        if (type == 1) {
            int secondaryChannelId = config().getCombineChannelId();
            if (PushChannel.isValid(secondaryChannelId))
                pushChannels = new PushChannel[]{PushChannel.MT_PUSH, PushChannel.getPushChannel(secondaryChannelId)};
            else
                pushChannels = new PushChannel[]{PushChannel.MT_PUSH};
        } else if (type == 0) {
            int singleChannelId = config().getSingleChannelId();
            if (PushChannel.isValid(singleChannelId))
                pushChannels = new PushChannel[]{PushChannel.getPushChannel(singleChannelId)};
        }
        return pushChannels;
    }

    /**
     * Despite the annotation, a null channel is checked and gives null.
     */
    public TokenInfo getTokenInfo(@NonNull PushChannel channel) {
        if (channel == null) return null;
        return getTokenInfo(channel.getPushChannelId());
    }

    /**
     * Builds the same key that setTokenInfo writes, for example "key_token_info_5" for channel 5;
     * an invalid id returns null before any read.
     */
    public TokenInfo getTokenInfo(int channelId) {
        if (!PushChannel.isValid(channelId))
            return null;
        String key = KEY_TOKEN_INFO + '_' + Integer.toString(channelId);
        return getTokenInfo(key);
    }

    /**
     * Takes a full store key. The stored value has the form "<id>_<token>", and a missing or empty
     * value gives null.
     */
    public TokenInfo getTokenInfo(String key) {
        TokenInfo tokenInfo = null;
        String tokenInfoStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, key, "");
        if (!TextUtils.isEmpty(tokenInfoStr)) {
            // Splits at the first underscore only, so a token that itself contains underscores
            // stays whole: "5_ab_cd" gives channel 5 and token "ab_cd".
            int index = tokenInfoStr.indexOf('_');
            String channelIdStr = tokenInfoStr.substring(0, index);
            String token = tokenInfoStr.substring(index + 1);
            int channelId;
            try {
                channelId = Integer.parseInt(channelIdStr);
                tokenInfo = new TokenInfo(PushChannel.getPushChannel(channelId), token);
            } catch (Exception e) {
                PushkitUtil.log().e("getTokenInfo parse failed ", e);
            }
        }
        return tokenInfo;
    }

    /**
     * Returns without writing for a null info, null channel, null token or invalid channel id. An
     * empty token is still written, unlike setPendingTokenInfo, which rejects it.
     */
    public void setTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo == null || tokenInfo.pushChannel == null || tokenInfo.deviceToken == null)
            return;
        int channelId = tokenInfo.pushChannel.getPushChannelId();
        if (!PushChannel.isValid(channelId)) return;
        String channelStr = Integer.toString(channelId);
        String key = KEY_TOKEN_INFO + '_' + channelStr;
        // The channel id goes into both the key and the value, e.g. channel 5 with token "xyz"
        // writes "5_xyz" under "key_token_info_5".
        String value = channelStr + "_" + tokenInfo.deviceToken;
        SPHelper.putString(MeituPush.getContext(), SP_NAME, key, value);
    }

    /**
     * Stores the id and switches the mode to single (0). Unlike setCombineChannelId, it does not
     * raise the reupload flag.
     */
    public InnerConfig setSingleChannelId(int pushChannelId) {
        PushkitUtil.log().d("set single channel id=" + pushChannelId);
        SPHelper.putInt(MeituPush.getContext(), SP_NAME, KEY_SINGLE_CHANNEL, pushChannelId);
        config().setCombine(0);
        return this;
    }

    private int getSingleChannelId() {
        // When nothing is stored, this falls back to the id of PushChannel.NONE.
        return SPHelper.getInt(MeituPush.getContext(), SP_NAME, KEY_SINGLE_CHANNEL, PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getSingleTokenInfo() {
        int channel = getSingleChannelId();
        // Returns null when the stored single channel id is not valid.
        return PushChannel.isValid(channel) ? getTokenInfo(channel) : null;
    }

    /**
     * Stores the id, and only when the mode is not yet 1 switches it to combined and raises the
     * reupload flag; changing the secondary id while already combined does not raise the flag.
     */
    public InnerConfig setCombineChannelId(int pushChannelId) {
        PushkitUtil.log().d("set combine channel id=" + pushChannelId);
        SPHelper.putInt(MeituPush.getContext(), SP_NAME, KEY_COMBINE_CHANNEL, pushChannelId);
        if (isCombine() != 1) {
            config().setCombine(1);
            config().setReuploadFlag(true);
        }
        return this;
    }

    public int getCombineChannelId() {
        return SPHelper.getInt(MeituPush.getContext(), SP_NAME, KEY_COMBINE_CHANNEL, PushChannel.NONE.getPushChannelId());
    }

    public TokenInfo getCombineTokenInfo() {
        int channel = getCombineChannelId();
        return PushChannel.isValid(channel) ? getTokenInfo(channel) : null;
    }

    /**
     * Persisted flag that many setters here raise on a change; nothing in this class lowers it
     * again.
     */
    public InnerConfig setReuploadFlag(boolean flag) {
        SPHelper.putBoolean(MeituPush.getContext(), SP_NAME, KEY_REUPLOAD_FLAG, flag);
        return this;
    }

    public boolean isReuploadFlag() {
        return SPHelper.getBoolean(MeituPush.getContext(), SP_NAME, KEY_REUPLOAD_FLAG, false);
    }

    /**
     * Raised alongside the reupload flag when setIMEI, setUid or setGID receives a new non-empty
     * value.
     */
    public InnerConfig setRebindAliasFlag(boolean flag) {
        SPHelper.putBoolean(MeituPush.getContext(), SP_NAME, KEY_RE_BIND_ALIAS_FLAG, flag);
        return this;
    }

    public boolean isRebindAliasFlag() {
        return SPHelper.getBoolean(MeituPush.getContext(), SP_NAME, KEY_RE_BIND_ALIAS_FLAG, false);
    }

    /**
     * Clearing the gid (null or empty) saves the old non-empty value under the unbind key and
     * raises no flags. A new non-empty gid that differs from the stored one raises both the
     * rebind-alias and reupload flags. The new value is written in every case.
     */
    public InnerConfig setGID(String gid) {
        String oldGid = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_GID, "");
        if (TextUtils.isEmpty(gid)) {
            if (!TextUtils.isEmpty(oldGid))
                SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_GID_unbind, oldGid);
        } else {
            if (!oldGid.equals(gid)) {
                setRebindAliasFlag(true);
                setReuploadFlag(true);
            }
        }
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_GID, gid);
        return this;
    }

    public String getGID() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_GID, "");
    }

    public String getUnbindGID() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_GID_unbind, "");
    }

    /**
     * Follows the same rules as setGID, using the IMEI key and its unbind key.
     */
    public InnerConfig setIMEI(String imei) {
        String oldImei = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_IMEI, "");
        if (TextUtils.isEmpty(imei)) {
            if (!TextUtils.isEmpty(oldImei))
                SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_IMEI_unbind, oldImei);
        } else {
            if (!oldImei.equals(imei)) {
                setRebindAliasFlag(true);
                setReuploadFlag(true);
            }
        }
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_IMEI, imei);
        return this;
    }

    public String getIMEI() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_IMEI, "");
    }

    public String getUnbindIMEI() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_IMEI_unbind, "");
    }

    /**
     * A stored uid of 0 means none, and triggers a one-time migration from the legacy "key_uid"
     * string. For example, "42" is parsed, written as the long 42, and the legacy key is removed.
     */
    public long getUid() {
        long uid = SPHelper.getLong(MeituPush.getContext(), SP_NAME, KEY_UID, 0);
        if (uid == 0) {
            // migrate the uid formerly stored as a string
            String uidStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, "key_uid", "");
            if (!TextUtils.isEmpty(uidStr)) {
                try {
                    uid = Long.parseLong(uidStr);
                    if (uid != 0)
                        SPHelper.putLong(MeituPush.getContext(), SP_NAME, KEY_UID, uid);
                } catch (Exception e) {
                } finally {
                    // Runs even when parsing fails, so an unparsable legacy value is removed
                    // rather than retried on every call.
                    SPHelper.clear(MeituPush.getContext(), SP_NAME, "key_uid");
                }
            }
        } else {
            // Once a long uid exists, any leftover legacy string is removed.
            SPHelper.clear(MeituPush.getContext(), SP_NAME, "key_uid");
        }
        return uid;
    }

    /**
     * Reads through getUid first, so a legacy string uid is migrated before the comparison. A uid
     * of 0 counts as clearing and saves a non-zero old uid under the unbind key.
     */
    public InnerConfig setUid(long uid) {
        long oldUid = getUid();
        if (uid == 0) {
            if (oldUid != 0)
                SPHelper.putLong(MeituPush.getContext(), SP_NAME, KEY_UID_unbind, oldUid);
        } else {
            if (oldUid != uid) {
                setRebindAliasFlag(true);
                setReuploadFlag(true);
            }
        }
        SPHelper.putLong(MeituPush.getContext(), SP_NAME, KEY_UID, uid);
        // Also removes the legacy key, since the long value written above is now the only source.
        SPHelper.clear(MeituPush.getContext(), SP_NAME, "key_uid");
        return this;
    }

    public long getUnbindUid() {
        return SPHelper.getLong(MeituPush.getContext(), SP_NAME, KEY_UID_unbind, 0);
    }

    public String getLang() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_LANG, "");
    }

    /**
     * A null or empty language is ignored, and an unchanged one leaves both the stored value and
     * the reupload flag untouched.
     */
    public InnerConfig setLang(String lang) {
        String oldLang = getLang();
        if (!TextUtils.isEmpty(lang) && !oldLang.equals(lang)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_LANG, lang);
        }
        return this;
    }

    public String getFlavor() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_FLAVOR, "");
    }

    /**
     * Same rule as setLang: only a non-empty value that differs from the stored one is written,
     * and it raises the reupload flag.
     */
    public InnerConfig setFlavor(String flavor) {
        String oldFlavor = getFlavor();
        if (!TextUtils.isEmpty(flavor) && !oldFlavor.equals(flavor)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_FLAVOR, flavor);
        }
        return this;
    }

    /**
     * Same change-only rule, applied to the app version string.
     */
    public InnerConfig setVersion(String version) {
        String oldVersion = getVersion();
        if (!TextUtils.isEmpty(version) && !oldVersion.equals(version)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_VERSION, version);
        }
        return this;
    }

    private String getVersion() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_VERSION, "");
    }

    /**
     * Same change-only rule, applied to the OS version string.
     */
    public InnerConfig setOsVersion(String version) {
        String oldVersion = getOsVersion();
        if (!TextUtils.isEmpty(version) && !oldVersion.equals(version)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_OS_VERSION, version);
        }
        return this;
    }

    private String getOsVersion() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_OS_VERSION, "");
    }

    /**
     * Same change-only rule; a null or empty country is ignored.
     */
    public InnerConfig setCountry(String country) {
        String countryStr = getCountry();
        if (!TextUtils.isEmpty(country) && !countryStr.equals(country)) {
            setReuploadFlag(true);
            SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_COUNTRY, country);
        }
        return this;
    }

    public String getCountry() {
        return SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_COUNTRY, "");
    }

    /**
     * Stored exactly as passed; the unit and meaning of the time come from the caller, and 0 is
     * returned when nothing has been stored.
     */
    public InnerConfig setBindTokenLastTime(long bindTokenLastTime) {
        SPHelper.putLong(MeituPush.getContext(), SP_NAME, KEY_BIND_TOKEN_LAST_TIME, bindTokenLastTime);
        return this;
    }

    public long getBindTokenLastTime() {
        return SPHelper.getLong(MeituPush.getContext(), SP_NAME, KEY_BIND_TOKEN_LAST_TIME, 0);
    }

    /**
     * Removes all three saved old identity values together, leaving the current ones in place.
     */
    public void clearUnbindAliases() {
        SPHelper.clear(MeituPush.getContext(), SP_NAME, KEY_GID_unbind);
        SPHelper.clear(MeituPush.getContext(), SP_NAME, KEY_UID_unbind);
        SPHelper.clear(MeituPush.getContext(), SP_NAME, KEY_IMEI_unbind);
    }

    /**
     * In combined mode (1), both the MT_PUSH token and the combine channel's token must be stored
     * and non-empty. In single mode (0), only the single channel's token is needed. An unset mode
     * (-1) is never ready.
     */
    public boolean isTokenReady() {
        boolean ready = false;
        int combine = isCombine();
        if (combine == 1) { // combine
            TokenInfo tokenInfo1 = getTokenInfo(PushChannel.MT_PUSH);
            TokenInfo tokenInfo2 = getCombineTokenInfo();
            if (tokenInfo1 == null || TextUtils.isEmpty(tokenInfo1.deviceToken) ||
                    tokenInfo2 == null || TextUtils.isEmpty(tokenInfo2.deviceToken))
                ready = false;
            else
                ready = true;
        } else if (combine == 0) { // single
            TokenInfo tokenInfo3 = getSingleTokenInfo();
            if (tokenInfo3 == null || TextUtils.isEmpty(tokenInfo3.deviceToken))
                ready = false;
            else
                ready = true;
        }
        return ready;
    }

    /**
     * Defaults to 1 when never set.
     */
    public int isShowNewNotification() {
        return SPHelper.getInt(MeituPush.getContext(), SP_NAME, KEY_SHOW_NEW_NOTIFICATION, 1);
    }

    /**
     * Returns whether the value changed; only a change is written and raises the reupload flag, so
     * repeating the same value does nothing.
     */
    public boolean setShowNewNotification(int value) {
        boolean changed = isShowNewNotification() != value;
        if (changed) {
            SPHelper.putInt(MeituPush.getContext(), SP_NAME, KEY_SHOW_NEW_NOTIFICATION, value);
            config().setReuploadFlag(true);
            PushkitUtil.log().d("set show new notification : " + value + " and reupload true.");
        }
        return changed;
    }

    /**
     * Returns null when nothing is stored; otherwise Gson parses the stored text as a JSON array
     * of strings.
     */
    public List<String> getWakePackages() {
        List<String> wakes = null;
        String wakeStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_TO_WAKE, "");
        if (!TextUtils.isEmpty(wakeStr)) {
            wakes = new Gson().fromJson(wakeStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return wakes;
    }

    /**
     * Same format and null result as getWakePackages, read from its own key.
     */
    public List<String> getWakeSuccessPackages() {
        List<String> successes = null;
        String successesStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_TO_WAKE_SUCCESS, "");
        if (!TextUtils.isEmpty(successesStr)) {
            successes = new Gson().fromJson(successesStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return successes;
    }

    /**
     * The caller passes already-serialized JSON text, which is stored unchanged and read back by
     * getWakePackages.
     */
    public void setWakePackages(@NonNull String value) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_TO_WAKE, value);
    }

    public void setWakeSuccessPackages(@NonNull String value) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_TO_WAKE_SUCCESS, value);
    }

    /**
     * Never returns null: an absent value gives a new empty LinkedList, so callers can add to it
     * directly.
     */
    public List<String> getBeenWakeSuccessPackages() {
        List<String> beenWakes = null;
        String beenWakesStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_BEEN_WAKE_SUCCESS, "");
        if (!TextUtils.isEmpty(beenWakesStr)) {
            beenWakes = new Gson().fromJson(beenWakesStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return beenWakes == null ? new LinkedList<String>() : beenWakes;
    }

    public void setBeenWakeSuccessPackages(@NonNull String value) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_BEEN_WAKE_SUCCESS, value);
    }

    /**
     * Same contract as getBeenWakeSuccessPackages, read from the invalid-package key.
     */
    public List<String> getBeenWakeInvalidPackages() {
        List<String> beenWakes = null;
        String beenWakesStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, KEY_BEEN_WAKE_INVALID, "");
        if (!TextUtils.isEmpty(beenWakesStr)) {
            beenWakes = new Gson().fromJson(beenWakesStr, new TypeToken<List<String>>() {
            }.getType());
        }
        return beenWakes == null ? new LinkedList<String>() : beenWakes;
    }

    public void setBeenWakeInvalidPackages(@NonNull String value) {
        SPHelper.putString(MeituPush.getContext(), SP_NAME, KEY_BEEN_WAKE_INVALID, value);
    }

    /**
     * One key per package, e.g. "key_latest_wake_a.b" for package "a.b"; returns 0 when that
     * package has no stored time.
     */
    public long getLatestWakeTime(String wakePakage) {
        return SPHelper.getLong(MeituPush.getContext(), SP_NAME, KEY_LATEST_WAKE_TIME + wakePakage, 0);
    }

    public void setLatestWakeTime(String wakePakage, long time) {
        SPHelper.putLong(MeituPush.getContext(), SP_NAME, KEY_LATEST_WAKE_TIME + wakePakage, time);
    }

    public void setShowLog(boolean value) {
        // Stored under its own literal key, separate from the debug flag.
        SPHelper.putBoolean(MeituPush.getContext(), SP_NAME, "key_show_log", value);
    }

    /**
     * A null or empty map is stored as an empty string; otherwise Gson writes it as a JSON object.
     */
    public void setMonitorPkgs(Map<String, String> pkgs) {
        String value;
        if (pkgs == null || pkgs.isEmpty()) {
            value = "";
        } else {
            value = new Gson().toJson(pkgs);
        }
        SPHelper.putString(MeituPush.getContext(), SP_NAME, "key_monitor", value);
    }

    /**
     * Parses the stored JSON object back into a string-to-string map with Gson.
     */
    public Map<String, String> getMonitorPkgs() {
        String value = SPHelper.getString(MeituPush.getContext(), SP_NAME, "key_monitor", "");
        return new Gson().fromJson(value, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * A null or empty list is stored as an empty string; otherwise Gson writes it as a JSON array.
     */
    public void setInstallApps(List<String> packages) {
        String value;
        if (packages == null || packages.size() == 0) {
            value = "";
        } else {
            value = new Gson().toJson(packages);
        }
        SPHelper.putString(MeituPush.getContext(), SP_NAME, "key_install", value);
    }

    public void forbidWakeOtherApp(int method) {
        // One flag per wake method, e.g. "key_NO_wake2" for 2 (activities).
        SPHelper.putInt(MeituPush.getContext(), SP_NAME, "key_NO_wake" + Integer.toString(method), 1);
    }

    /**
     * Only a stored 1 counts as forbidden; an unset method reads as 0 and is allowed.
     */
    public boolean isForbidWakeOtherApp(int method) {
        int res = SPHelper.getInt(MeituPush.getContext(), SP_NAME, "key_NO_wake" + Integer.toString(method), 0);
        return res == 1;
    }

    /**
     * Parses the list written by setInstallApps back with Gson.
     */
    public List<String> getInstallApps() {
        String value = SPHelper.getString(MeituPush.getContext(), SP_NAME, "key_install", "");
        return new Gson().fromJson(value, new TypeToken<List<String>>() {
        }.getType());
    }

    public void clearLightPush() {
        SPHelper.clear(MeituPush.getContext(), SP_NAME, "key_light_push");
    }

    /**
     * A null or empty list removes the cached key. Otherwise each pair becomes a JSON object with
     * the payload text and the channel id, and the array is stored as one string. A JSONException
     * is logged, and the earlier cache is left unchanged.
     */
    public void setLightPush(List<Pair<PushInfo, PushChannel>> pairs) {
        if (pairs == null || pairs.size() == 0) {
            clearLightPush();
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                for (Pair<PushInfo, PushChannel> pair : pairs) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payload", pair.first.payload);
                    jsonObject.put("channelId", pair.second.getPushChannelId());
                    jsonArray.put(jsonObject);
                }
                String value = jsonArray.toString();
                SPHelper.putString(MeituPush.getContext(), SP_NAME, "key_light_push", value);
            } catch (JSONException e) {
                PushkitUtil.log().e("set light push cache", e);
            }
        }
    }

    /**
     * Returns null when nothing is cached. Each entry's payload is parsed again through
     * PushHelper, and entries that give no PushInfo are skipped. If an exception occurs partway
     * through, the entries read so far are returned.
     */
    public List<Pair<PushInfo, PushChannel>> getLightPushCacheList() {
        List<Pair<PushInfo, PushChannel>> pushList = null;
        String cacheStr = SPHelper.getString(MeituPush.getContext(), SP_NAME, "key_light_push", "");
        if (!TextUtils.isEmpty(cacheStr)) {
            pushList = new LinkedList<Pair<PushInfo, PushChannel>>();
            try {
                JSONArray jsonArray = new JSONArray(cacheStr);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String payload = jsonObject.optString("payload");
                    // optInt returns 0 when the field is missing or not a number, and that id is
                    // then passed to PushChannel.getPushChannel.
                    int channelId = jsonObject.optInt("channelId");
                    PushInfo pushInfo = PushHelper.parsePushInfo(payload);
                    if (pushInfo != null) {
                        PushChannel channel = PushChannel.getPushChannel(channelId);
                        pushList.add(new Pair<PushInfo, PushChannel>(pushInfo, channel));
                    }
                }
            } catch (Exception e) {
                PushkitUtil.log().e("get light push cache", e);
            }
        }
        return pushList;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isUseHttpSig() {
        return SPHelper.getBoolean(MeituPush.getContext(), SP_NAME, "key_use_httpSig", false);
    }

    public void setUseHttpSig(boolean httpSig) {
        SPHelper.putBoolean(MeituPush.getContext(), SP_NAME, "key_use_httpSig", httpSig);
    }
}
