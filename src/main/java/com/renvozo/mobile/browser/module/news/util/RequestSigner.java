/*
 * Builds a request signature. It joins the URL path without its first character, the sorted
 * composition strings, the constant key and the content to hash. That string is hashed with
 * StringUtils.md5, and the two characters in each pair of the result are swapped.
 */
package com.renvozo.mobile.browser.module.news.util;

import android.net.Uri;

import com.renvozo.mobile.browser.lib.common.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class RequestSigner {
    /**
     * Returns the MD5 digest of the message's default-charset bytes as lowercase hex, or an empty
     * string if MD5 is unavailable.
     */
    private static String toMd5Hex(String message) {

        final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        byte[] bytes = message.getBytes();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (messageDigest == null) {
            return "";
        }
        messageDigest.update(bytes);
        byte md5ba[] = messageDigest.digest();

        char[] r = new char[md5ba.length * 2];
        int k = 0;
        for (byte b : md5ba) {
            // Masking after the shift keeps the index in 0..15 even for negative bytes; for
            // example, byte -1 gives ff.
            r[k++] = DIGITS_LOWER[(b >>> 4) & 0x0F];
            r[k++] = DIGITS_LOWER[b & 0x0F];
        }

        return new String(r);
    }

    public static String generateSign(String url, List<String> composition, String
            toHashContent, String constantKey) {
        String sign;
        String path = Uri.parse(url).getPath();
        if (path.contains("/")) {
            // Only the first character is removed, so /v1/feed becomes v1/feed.
            path = path.substring(1);
        }
        // Sorts the caller's list in place, so the order in which parameters were added does not
        // change the result, and the caller sees the new order.
        Collections.sort(composition);
        StringBuilder stringBuilder = new StringBuilder(path);
        for (int i = 0; i < composition.size(); i++) {
            stringBuilder.append(composition.get(i));
        }
        stringBuilder.append(constantKey);
        stringBuilder.append(toHashContent);
        String hashedContent = StringUtils.md5(stringBuilder.toString());
        // swap the two characters of each pair in the hash
        StringBuilder stringBuilderHashed = new StringBuilder();
        // Expects a hash of at least 32 characters, or substring throws; for example, a hash
        // starting 3fa0 gives f30a.
        for (int i = 0; i < 16; i++) {
            stringBuilderHashed.append(hashedContent.substring(i * 2 + 1, i * 2 + 2))
                    .append(hashedContent.substring(i * 2, i * 2 + 1));
        }
        sign = stringBuilderHashed.toString();
        return sign;
    }
}
