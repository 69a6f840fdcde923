/*
 * Builds a signature string for request parameters: signParams joins the values in sorted key
 * order, and hashHex digests that text and renders the digest as uppercase hex through toHex.
 * Failures inside hashHex are caught and turned into an empty string rather than thrown.
 */
package com.renvozo.business.ads.analytics.request;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TokenSigner {
    private static final char[] HEX_DIGITS = {};

    /**
     * Output is twice as long as the input and uppercased at the end; null or empty input returns
     * null rather than an empty string.
     */
    private static String toHex(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(data.length * 2);

        for (byte item : data) {
            // 取出这个字节的高4位，右移4位，得到一个0~15之间的数据，对应到上面的数组，得到一个16进制数据
            sb.append(HEX_DIGITS[(item & 0xf0) >>> 4]);
            // 取出这个字节的低位，与0x0f与运算，得到一个0~15之间的数据，对应到上面的数组，得到一个16进制数据
            sb.append(HEX_DIGITS[item & 0x0f]);
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Null or empty input returns "" without hashing. The text is encoded as UTF-8 before
     * digesting, so the same string always yields the same bytes whatever the platform default
     * charset is.
     */
    public static String hashHex(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        byte[] value;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(data.getBytes("UTF-8"));
            value = messageDigest.digest();
            return toHex(value);
        } catch (Exception e) {
            // 捕获异常，防止非常规情况下发生的异常导致crash
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only values are joined, never keys, after sorting the keys in natural String order, so {b=2,
     * a=1} hashes the text "12" whatever the map's iteration order. A null map gives "", and a
     * null value is appended as the text "null".
     */
    public static String signParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        keys.addAll(params.keySet());
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();

        for (String key : keys) {
            if (params.containsKey(key)) {
                builder.append(params.get(key));
            }
        }
        builder.append("");

        String sign = hashHex(builder.toString());
        return sign;
    }
}
