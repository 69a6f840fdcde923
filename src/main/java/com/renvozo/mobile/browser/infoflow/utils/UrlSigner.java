/*
 * Computes request signatures by concatenating the URL path without its first character, the
 * sorted parameter strings, the timestamp and the key. That string is MD5-hashed to lowercase hex,
 * and each adjacent pair of hex characters is then swapped.
 */
package com.renvozo.mobile.browser.infoflow.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class UrlSigner {
    private static final String securityTag = "MeiosSecurity";

    // @requires input != null.
    public static String md5Hex(String input) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String out = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices. Any failure is printed and null is returned.
            byte[] buffer = input.getBytes();
            MessageDigest crypt = MessageDigest.getInstance("MD5");
            crypt.update(buffer);
            byte[] digest = crypt.digest();

            int length = digest.length;
            char chars[] = new char[length * 2];
            int k = 0;
            for (byte element : digest) {
                // Writes the high nibble first, then the low one. The mask undoes sign extension,
                // so a negative byte still indexes 0 to 15.
                chars[k++] = HEX_DIGITS[element >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[element & 0xf];
            }
            out = new String(chars);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     *
     * @param url
     *            https://abc/path?a=10&b=11
     * @param params
     *            if url is https://abc/path?a=10&b=11 then params are:
     *            a,10,b,11
     * @param apiSignKey
     *            appended after the timestamp
     * @param timestamp
     *            appended after the sorted params
     * @return the MD5 hex digest with the characters of each pair swapped
     */
    public static String buildSignature(String url, List<String> params,
                                        String apiSignKey, String timestamp) {
        String path = Uri.parse(url).getPath();
        // Any slash anywhere in the path triggers removal of the first character, which turns
        // "/path" into "path".
        if (path.indexOf("/") >= 0)
            path = path.substring(1);

        // sort params
        Collections.sort(params);

        // The sort above reorders the caller's own list by String order, so a,10,b,11 becomes
        // 10,11,a,b, because digits sort before letters.
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i));
        }
        sb.append(timestamp);
        sb.append(apiSignKey);

        String md5 = md5Hex(sb.toString());

        String ret = "";
        // Swaps each pair of hex characters, so a digest starting "1a2b" becomes "a12b" followed
        // by the rest. A null or empty digest leaves ret empty.
        for (int i = 0; i < 16; i++) {
            if (!TextUtils.isEmpty(md5)) {
                ret = ret + md5.substring(i * 2 + 1, i * 2 + 2)
                        + md5.substring(i * 2, i * 2 + 1);
            }
        }

        return ret;
    }

}
