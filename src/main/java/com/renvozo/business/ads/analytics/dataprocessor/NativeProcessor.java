/*
 * Wraps native routines from the mtbana-rsa-sdk library behind two static entry points.
 * processData logs its arguments with the password masked, turns the raw public key text into PEM
 * form with toPemPublicKey, and hands everything to NativeRsaSdk.nativeProcess. getBody forwards
 * to the getBodyNative method declared here. Both catch any Throwable, including errors from
 * native linking, and return null instead, so callers must treat null as failure.
 */
package com.renvozo.business.ads.analytics.dataprocessor;

import android.content.Context;

import com.renvozo.business.ads.analytics.core.AnalyticsLog;

/**
 * RSA 的native 的jni代码。
 *
 */
public class NativeProcessor {
    static {
        // A load failure is only printed, so the class still initializes. A later call to a native
        // method of this class then throws UnsatisfiedLinkError, which getBody catches and turns
        // into null.
        try {
            System.loadLibrary("mtbana-rsa-sdk");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static final int PROCESS_MODE_FIRST = 590080;
    public static final int PROCESS_MODE_SECOND = 592128;

    public static byte[] processData(Context context, final String appkey, final int encryptVersion,
                                     final String password, final String rsaPubKey, byte[] zippedBytes,
                                     int messageFlagCode, final int dataFlag) {
        AnalyticsLog.info("NativeProcessor", "appkey = " + appkey + " encryptVersion = "
                + encryptVersion + " password = ******" + " rsaPubKey = " +
                rsaPubKey + " flagCode = " + messageFlagCode + " dataFlag " + dataFlag);
        byte[] encryptedData = null;
        try {
            // toPemPublicKey runs inside the try. A null rsaPubKey therefore throws
            // NullPointerException there, and processData returns null instead of propagating it.
            encryptedData = NativeRsaSdk.nativeProcess(context, appkey, encryptVersion, password,
                    toPemPublicKey(rsaPubKey), zippedBytes, messageFlagCode,
                    dataFlag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encryptedData;
    }

    public static byte[] getBody(Context context, final String appkey, byte[] data) {
        byte[] body = null;
        try {
            body = getBodyNative(context, appkey, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return body;
    }

    // 每64个字符换行，首尾加上公钥开始与结束标记
    private static String toPemPublicKey(final String rsaPubKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("-----BEGIN PUBLIC KEY-----\n");
        int i;
        // A 100-character key yields one 64-character line and one 36-character line, each ending
        // in a newline. A 128-character key gives exactly two full lines with no empty line after
        // them. An empty key gives just the two marker lines.
        for (i = 0; i < rsaPubKey.length(); i += 64) {
            // When fewer than 64 characters remain, substring(i) takes the tail, so no index goes
            // past the end of the key.
            if (i + 64 > rsaPubKey.length()) {
                sb.append(rsaPubKey.substring(i));
                sb.append("\n");
            } else {
                sb.append(rsaPubKey.substring(i, i + 64));
                sb.append("\n");
            }
        }
        sb.append("-----END PUBLIC KEY-----\n");
        return sb.toString();
    }

    /**
     * @param context 上下文
     * @param appkey appkey
     * @param encryptVersion 加密版本
     * @param password 加密所使用的password
     * @param rsaPubKey rsa加密所使用的公钥
     * @param zippedBytes 数据
     * @param messageFlagCode flag code
     * @param dataflag data flag
     * @return 处理之后的data。
     */
    public static native byte[] nativeProcess(Context context, String appkey,
                                               int encryptVersion, String password, String rsaPubKey, byte[] zippedBytes,
                                               int messageFlagCode, int dataflag);


    /**
     * This is declared without a Java body. getBody is the wrapper that catches its failures and
     * returns null.
     */
    public static native byte[] getBodyNative(Context context, String appkey, byte[] data);

}
