/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as 32 uppercase hexadecimal
 * characters; null, empty input or any failure yields an empty string.
 */
package com.renvozo.business.ads.core.util;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;

import java.security.MessageDigest;

/**
 * MD5工具类，转换成16进制字符串
 */
public class Md5Utils {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String LOG_TAG = "MtbMD5Util";

    /**
     * Lowercase lookup table, but toHexString uppercases the finished string, so output uses A to
     * F.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Masking before the shift keeps a negative byte from sign-extending; byte 0xA5 gives
            // index 0xA0 >>> 4 = 10, so 'a', then 0xA5 & 0x0f = 5 gives '5'.
            sb.append(HEX_DIGITS[(aB & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[aB & 0x0f]);
        }
        if (DEBUG) {
            LogUtils.debug(LOG_TAG, "toHexString sb.toString().toUpperCase() " + sb.toString().toUpperCase());
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 生成md5
     *
     * @param data MD5 input String
     * @return MD5 output String
     */
    public static String generateMD5(final String data) {
        String result = "";
        // Empty or null input returns an empty string, not the digest of an empty string.
        if (TextUtils.isEmpty(data)) {
            if (DEBUG) {
                LogUtils.debug(LOG_TAG, "generateMD5 TextUtils.isEmpty(data)");
            }
            return result;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes("UTF-8"));
            // MD5 produces 16 bytes, so the hex string is always 32 characters long.
            result = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.printException(e);
            if (DEBUG) {
                LogUtils.debug(LOG_TAG, "generateMD5 Exception " + e.toString());
            }
            // Any failure, such as an unavailable algorithm or encoding, returns an empty string,
            // the same value as for empty input.
            return "";
        }
        return result;
    }
}
