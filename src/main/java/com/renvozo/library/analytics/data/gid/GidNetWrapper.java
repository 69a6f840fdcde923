/*
 * Builds and parses the request and response bodies of a global-ID exchange through native code.
 * The constructor captures the session's app key, its public key in PEM form, the channel, and a
 * per-instance key made from a freshly generated id. It also creates its own GidInfo from the
 * session, adding a device JSON only when the given info has no id. buildEntity combines that
 * GidInfo with another one into a request body, parseResponse fills the wrapped GidInfo from a
 * reply, and isDeviceChanged compares the two native records.
 */
package com.renvozo.library.analytics.data.gid;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.core.NativeLibLoader;
import com.renvozo.library.analytics.nativelib.NativeGid;
import com.renvozo.library.analytics.data.security.AnalyticsDataSecurity;
import com.renvozo.library.analytics.h.DataEncoder;
import com.renvozo.library.analytics.h.IdUtil;
import com.renvozo.library.analytics.h.JsonUtils;
import com.renvozo.library.analytics.h.NetworkUtils;

import org.json.JSONObject;

public final class GidNetWrapper {
    static {
        NativeLibLoader.load();
    }

    private final byte[] keyBytes;
    private final String appKey;
    private final String publicKeyPem;
    private final short channel;
    private GidInfo gidInfo;

    GidNetWrapper(Analytics session, @NonNull GidInfo info) {
        String deviceJson = null;
        // The passed info is only checked for an empty id; the wrapped GidInfo is built from the
        // session, not copied from it.
        if (TextUtils.isEmpty(info.getId())) {
            deviceJson = buildDeviceJson(session);
        }
        this.gidInfo = new GidInfo(session, deviceJson);
        this.keyBytes = DataEncoder.encode(IdUtil.generateId());
        this.appKey = session.getAppKey();
        this.publicKeyPem = AnalyticsDataSecurity.toPemPublicKey(session.getPublicKey());
        // The channel is narrowed to 16 bits, so values outside the short range wrap around.
        this.channel = (short) session.getChannel();
    }

    private String buildDeviceJson(Analytics session) {
        String imei = session.getImei();
        String iccid = session.getIccid();
        String androidId = session.getAndroidId();
        String ad = session.getAdvertisingId();
        // The MAC is looked up and the JSON built only when at least one of the four identifiers
        // is non-empty; otherwise null is returned.
        if (!(TextUtils.isEmpty(imei) &&
                TextUtils.isEmpty(iccid) &&
                TextUtils.isEmpty(androidId) &&
                TextUtils.isEmpty(ad))) {

            String mac = NetworkUtils.getMacAddress(session.getContext(), "");
            JSONObject json = new JSONObject();
            JsonUtils.putStringSafely(json, "imei", imei);
            JsonUtils.putStringSafely(json, "iccid", iccid);
            JsonUtils.putStringSafely(json, "android_id", androidId);
            JsonUtils.putStringSafely(json, "mac_addr", mac);
            JsonUtils.putStringSafely(json, "advertising_id", ad);
            return json.toString();
        }
        return null;
    }

    private static byte[] nBuildGidEntity(
            long nativePtr,
            long newGidHandle,
            String appKey,
            String publicKey,
            short channelCode,
            byte[] keyBytes) { return NativeGid.nBuildGidEntity(nativePtr, newGidHandle, appKey, publicKey, channelCode, keyBytes); }

    private static boolean nParseGidEntity(long handle, byte[] data, String publicKey, byte[] keyBytes) { return NativeGid.nParseGidEntity(handle, data, publicKey, keyBytes); }

    private static boolean nCheckDeviceChanged(long srcPtr, long destPtr) { return NativeGid.nCheckDeviceChanged(srcPtr, destPtr); }

    GidInfo parseResponse(byte[] response) {
        // Replies shorter than 8 bytes are rejected with null before reaching native code.
        if (response == null || response.length < 8) return null;
        // The wrapped info is returned whether or not parsing succeeded
        nParseGidEntity(gidInfo.getNativeHandle(), response, publicKeyPem, keyBytes);
        return gidInfo;
    }

    boolean isConfigValid() {
        // A channel of 0 counts as unset, as do an empty app key or an empty PEM key.
        return !TextUtils.isEmpty(appKey) &&
                !TextUtils.isEmpty(publicKeyPem) && channel != 0;
    }

    byte[] buildEntity(GidInfo newGidInfo) {
        return nBuildGidEntity(gidInfo.getNativeHandle(), newGidInfo.getNativeHandle(),
                appKey, publicKeyPem, channel, keyBytes);
    }

    boolean isDeviceChanged(GidInfo newGidInfo) {
        return nCheckDeviceChanged(gidInfo.getNativeHandle(), newGidInfo.getNativeHandle());
    }
}
