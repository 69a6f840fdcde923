/*
 * Formats a badge count: zero or below gives an empty string, 1 to 99 the number itself, and
 * anything larger, such as 100, gives 99+.
 */
package com.renvozo.mobile.browser.lib.common.util;

public class CountFormatUtil {
    /**
     * 返回格式化后的数量
     */
    public static String formatCount(int count) {
        String text = "";
        if (count <= 0) {
            text = "";
        } else if (count <= 99) {
            text = String.valueOf(count);
        } else {
            text = "99+";
        }
        return text;
    }
}
