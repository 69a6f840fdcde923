// Stand-in for the analytics SDK's native GID library (libmtanalytics, not served): the functions
// that GidInfo and GidNetWrapper declare native, done in Java. A handle is a key into a table of
// records; a record's binary form is its JSON. The gid request is the record's JSON sealed with an
// AES key that is itself RSA-sealed with the server's public key; the reply is sealed with that AES key.
package com.renvozo.library.analytics.nativelib;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeGid {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<Long, JSONObject> RECORDS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private NativeGid() {
    }

    private static long put(JSONObject record) {
        long handle = NEXT.getAndIncrement();
        RECORDS.put(handle, record);
        return handle;
    }

    private static JSONObject get(long handle) {
        JSONObject record = RECORDS.get(handle);
        return record != null ? record : new JSONObject();
    }

    /** A record of this device: no id yet, the device fingerprint, and the device fields to send. */
    public static long nInitByContext(Context context, String ads, String deviceJson, boolean enableTelephony, boolean enableWifi) {
        try {
            JSONObject device = new JSONObject();
            device.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            device.put("ads", ads);
            device.put("model", Build.MODEL);
            device.put("telephony", enableTelephony);
            device.put("wifi", enableWifi);
            JSONObject record = new JSONObject();
            record.put("device", device.toString());
            record.putOpt("extra", deviceJson);
            return put(record);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static long nInitByEncodeBytes(byte[] encodeData) {
        try {
            return put(encodeData == null ? new JSONObject() : new JSONObject(new String(encodeData, UTF8)));
        } catch (JSONException e) {
            return put(new JSONObject());
        }
    }

    public static String nGetId(long handle) {
        return get(handle).optString("id", "");
    }

    public static int nGetStatus(long handle) {
        return get(handle).optInt("status", 0);
    }

    public static long nGetUpdateAt(long handle) {
        return get(handle).optLong("update_at", 0);
    }

    public static int nDispose(long handle) {
        RECORDS.remove(handle);
        return 0;
    }

    public static byte[] nGetBinaryBytes(long handle) {
        return get(handle).toString().getBytes(UTF8);
    }

    /** The request: [length of RSA-sealed key (2 bytes)][RSA-sealed key][AES-sealed JSON]. */
    public static byte[] nBuildGidEntity(long handle, long newHandle, String appKey, String publicKey, short channelCode, byte[] keyBytes) {
        try {
            JSONObject current = get(handle);
            JSONObject fresh = get(newHandle);
            JSONObject body = new JSONObject();
            body.put("app_key", appKey);
            body.put("channel", channelCode);
            body.put("gid", current.optString("id", ""));
            body.put("device", new JSONObject(fresh.optString("device", "{}")));
            if (fresh.has("extra")) {
                body.put("extra", new JSONObject(fresh.getString("extra")));
            }
            byte[] sealedKey = NativeCrypto.rsaEncrypt(publicKey, keyBytes);
            byte[] sealedBody = NativeCrypto.aesEncrypt(keyBytes, body.toString().getBytes(UTF8));
            return ByteBuffer.allocate(2 + sealedKey.length + sealedBody.length)
                    .putShort((short) sealedKey.length).put(sealedKey).put(sealedBody).array();
        } catch (Exception e) {
            return null;
        }
    }

    /** The reply is the AES-sealed JSON {"id": gid, "status": n}; the record takes both and the time. */
    public static boolean nParseGidEntity(long handle, byte[] data, String publicKey, byte[] keyBytes) {
        try {
            JSONObject reply = new JSONObject(new String(NativeCrypto.aesDecrypt(keyBytes, data), UTF8));
            JSONObject record = get(handle);
            record.put("id", reply.optString("id", ""));
            record.put("status", reply.optInt("status", 0));
            record.put("update_at", System.currentTimeMillis());
            RECORDS.put(handle, record);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean nCheckDeviceChanged(long srcHandle, long destHandle) {
        return !get(srcHandle).optString("device", "").equals(get(destHandle).optString("device", ""));
    }
}
