/*
 * Cleans HTML-like text in two ways: it can drop anchor elements entirely or replace each one with
 * its href value, and it can trim a fixed set of whitespace characters from both ends. Both link
 * methods loop and match again from the start of the rewritten string after each change. They stop
 * when no anchor of the exact form <a href="...">...</a> remains. Null or empty input to either
 * link method returns an empty string.
 */
package com.renvozo.mobile.browser.module.news.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextUtils {
    /**
     * isWhitespace compares each char against these codes; tab and carriage return are not listed,
     * so trimWhitespace leaves them in place.
     */
    public static final int[] WHITE_SPACES = {0x200B /*unicode zero-width space*/, ' ', '\n', 160};

    public static String removeLinks(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Pattern linkRegExPattern = Pattern.compile("<a href=\".*?\">(.*?)</a>");
        while (true) {
            Matcher matcher = linkRegExPattern.matcher(text);
            if (matcher.find()) {
                int matchStart = matcher.start();
                int mathEnd = matcher.end();
                // The whole anchor is dropped, link text included; for example, a<a
                // href="x">b</a>c becomes ac.
                text = text.substring(0, Math.max(0, matchStart)) + text.substring(mathEnd, text.length());
            } else {
                return text;
            }
        }
    }

    public static String replaceLinksWithUrls(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Pattern linkRegExPattern = Pattern.compile("<a href=\".*?\">(.*?)</a>");
        while (true) {
            Matcher matcher = linkRegExPattern.matcher(text);
            if (matcher.find()) {
                int matchStart = matcher.start();
                int mathEnd = matcher.end();
                // Group 0 is the full anchor text, from which the href value is pulled out next.
                String link = matcher.group(0);
                Pattern urlPatter = Pattern.compile("<a href=\"(.*?)\">");
                Matcher linkMatcher = urlPatter.matcher(link);
                if (linkMatcher.find()) {
                    String url = linkMatcher.group(1);
                    // The anchor is replaced by its href value; for example, a<a href="x">b</a>c
                    // becomes axc.
                    text = text.substring(0, Math.max(0, matchStart)) + url + text.substring(mathEnd, text.length());
                } else {
                    text = text.substring(0, Math.max(0, matchStart)) + text.substring(mathEnd, text.length());
                }
            } else {
                return text;
            }

        }
    }

    /**
     * Unlike the link methods, null input is not checked and is dereferenced by length().
     */
    public static String trimWhitespace(String text) {
        int start = 0;
        int end = text.length();

        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }

        while (start < end && isWhitespace(text.charAt(end - 1))) {
            end--;
        }

        // Returns the same instance when nothing was trimmed; an all-whitespace string gives an
        // empty string because start reaches end.
        if (start > 0 || end < text.length()) {
            return text.substring(start, end);
        }

        return text;
    }

    private static boolean isWhitespace(final char c) {
        for (final int whiteSpace : WHITE_SPACES) {
            if (whiteSpace == c) return true;
        }
        return false;
    }
}
