/*
 * Shortens a count for display: blank when not positive, exact digits up to 9999, otherwise tens
 * of thousands.
 */
package com.renvozo.mobile.browser.module.news.util;

import java.text.DecimalFormat;

public class CountFormatter {
    public static String formatCount(long count) {
        if (count <= 0) {
            return "";
        } else if (count <= 9999) {
            return String.valueOf(count);
        } else {
            // For example, 12345 becomes 1.2345 here and is formatted as 1.2w.
            return new DecimalFormat(".0").format(count / 10000f) + "w";
        }
    }

}
