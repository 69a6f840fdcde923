/*
 * Wraps a native global-ID record held by a long handle and exposes its id, status, update time
 * and binary form. The record is created either from the session's context and device data or from
 * a Base64-encoded binary form. A handle of 0 means no native record exists, and every getter then
 * returns an empty or zero default instead of calling into native code. The native library is
 * loaded when the class initializes, and the record is released in finalize.
 */
package com.renvozo.library.analytics.data.gid;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.core.Analytics;
import com.renvozo.library.analytics.core.NativeLibLoader;
import com.renvozo.library.analytics.nativelib.NativeGid;
import com.renvozo.library.analytics.h.PermissionUtils;

public class GidInfo {

    static {
        NativeLibLoader.load();
    }

    private long nativePtr;

    GidInfo(Analytics session, @Nullable String deviceJson) {
        // Without a session or a context the handle stays 0, so the instance behaves as empty.
        if (session != null && session.getContext() != null) {
            String ads = session.getAds();
            Context context = session.getContext();
            nativePtr = nInitByContext(context, ads, deviceJson,
                    PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE"),
                    PermissionUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE"));
        }
    }

    /**
     * @param binaryString Base64 string of binary
     */
    public GidInfo(String binaryString) {
        // A null or empty string hands null to native code instead of being decoded.
        nativePtr = nInitByEncodeBytes(TextUtils.isEmpty(binaryString) ? null : Base64.decode(binaryString, Base64.DEFAULT));
    }

    private static long nInitByContext(Context context, String ads, String deviceJson, boolean enableTelephony, boolean enableWifi) { return NativeGid.nInitByContext(context, ads, deviceJson, enableTelephony, enableWifi); }

    private static long nInitByEncodeBytes(byte[] encodeData) { return NativeGid.nInitByEncodeBytes(encodeData); }

    private static String nGetId(long nativePtr) { return NativeGid.nGetId(nativePtr); }

    private static int nGetStatus(long nativePtr) { return NativeGid.nGetStatus(nativePtr); }

    private static long nGetUpdateAt(long nativePtr) { return NativeGid.nGetUpdateAt(nativePtr); }

    private static int nDispose(long nativePtr) { return NativeGid.nDispose(nativePtr); }

    private static byte[] nGetBinaryBytes(long nativePtr) { return NativeGid.nGetBinaryBytes(nativePtr); }

    public String getId() {
        return nativePtr == 0 ? "" : nGetId(nativePtr);
    }

    public int getStatus() {
        return nativePtr == 0 ? 0 : nGetStatus(nativePtr);
    }

    public long getUpdateAt() {
        return nativePtr == 0 ? 0 : nGetUpdateAt(nativePtr);
    }

    public String getBinaryString() {
        if (nativePtr == 0) return "";
        byte[] binaryBytes = nGetBinaryBytes(nativePtr);
        // An empty or null native result maps to an empty string, the same value callers see for a
        // missing handle.
        return binaryBytes == null || binaryBytes.length == 0 ? "" : Base64.encodeToString(binaryBytes, Base64.DEFAULT);
    }

    long getNativeHandle() {
        return nativePtr;
    }

    @Override
    protected void finalize() throws Throwable {
        // The handle is replaced by what nDispose returns, so a zero result marks the record as
        // released and stops getters from using it.
        if (nativePtr != 0) nativePtr = nDispose(nativePtr);
        super.finalize();
    }
}
