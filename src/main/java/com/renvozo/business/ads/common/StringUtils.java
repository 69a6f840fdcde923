/*
 * String helpers for removing whitespace, splitting, joining, prefix and suffix tests, and parsing
 * with fallback values. Most treat null and "" alike through TextUtils.isEmpty, but they return
 * different things for that case: the split methods return null, while removeWhitespace and join
 * return "". splitToList is built on splitByAny, and the numeric parsers log failures through
 * LogUtils and return the caller's default.
 */
package com.renvozo.business.ads.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class StringUtils {

    private static final String TAG = "StringUtils";

    /**
     * Read once when the class loads, so a later LogUtils.setEnabled does not change it.
     */
    private static final boolean DEBUG = LogUtils.enabled;

    private StringUtils() {
    }

    /**
     * Matches any run of whitespace, so replaceAll strips spaces, tabs and line breaks anywhere in
     * the input.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    public static String removeWhitespace(String input) {
        return !TextUtils.isEmpty(input) ? WHITESPACE_PATTERN.matcher(input)
                .replaceAll("") : "";
    }

    public static String[] splitByAny(String input, String... delimiters) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        if (CollectionUtils.isEmpty(delimiters)) {
            return new String[]{input};
        }
        // Builds a regex character class from the delimiters: "," and ";" give "[,|;]". Each
        // delimiter's characters become class members, so a delimiter of several characters splits
        // on each of its characters.
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (String delimiter : delimiters) {
            builder.append(delimiter).append('|');
        }
        builder.deleteCharAt(builder.length() - 1).append(']');
        // String.split drops trailing empty strings: "a,b,," gives ["a","b"].
        return input.split(builder.toString());
    }

    /**
     * Keeps empty fields between separators but adds none after a trailing one: "a,,b," gives
     * ["a","","b"], ",a" gives ["","a"], and "," alone gives [""].
     */
    public static String[] splitByChar(String str, char key) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        int index = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char temp = str.charAt(i);
            if (temp == key) {
                if (index < i) {
                    list.add(str.substring(index, i));
                } else {
                    list.add("");
                }
                index = i + 1;
            } else if (i == length - 1) {
                list.add(str.substring(index, length));
            }
        }
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
    }

    public static String formatDouble(double d) {
        // Uses the default locale, so 3.14159 becomes "3.14" or "3,14" depending on the device.
        return String.format(Locale.getDefault(), "%.2f", d);
    }

    /**
     * On a NumberFormatException it logs and returns defValue: parseInt("12a", 7) returns 7.
     */
    public static int parseInt(@NonNull String str, int defValue) {
        try {
            defValue = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            LogUtils.printException(e);
        }
        return defValue;
    }

    public static double parseDouble(@NonNull String str, double defValue) {
        try {
            defValue = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            LogUtils.printException(e);
        }
        return defValue;
    }

    public static boolean parseBoolean(@NonNull String str, boolean defaultValue) {
        try {
            // Boolean.parseBoolean does not throw, so the result is true only for "true" in any
            // letter case and false for anything else; defaultValue is always overwritten.
            defaultValue = Boolean.parseBoolean(str);
            if (DEBUG) {
                LogUtils.debug(TAG, "parseBoolean : " + defaultValue);
            }
        } catch (NumberFormatException e) {
            LogUtils.printException(e);
        }
        return defaultValue;
    }

    public static boolean startsWith(String str, String start) {
        boolean result = false;
        // An empty prefix, or one longer than str, gives false.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(start) && start.length() <= str.length()) {
            char[] chars = start.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                result = str.charAt(i) == chars[i];
                if (!result) {
                    break;
                }
            }
        }
        return result;
    }

    public static boolean endsWith(String str, String end) {
        boolean result = false;
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(end)) {
            int strLength = str.length();
            if (end.length() <= strLength) {
                char[] chars = end.toCharArray();
                // Compares the tail: for "hello" and "lo" the offset is 3, so characters 3 and 4
                // are checked.
                int offset = strLength - chars.length;
                for (int i = 0; i < chars.length; i++) {
                    result = str.charAt(offset + i) == chars[i];
                    if (!result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static boolean containsChar(String str, char key) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            for (char c : str.toCharArray()) {
                if (key == c) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Appends the separator after every element and then removes the last one: ["a","b"] with ','
     * gives "a,b"; a null element appears as "null".
     */
    public static String join(List<String> strings, char separator) {
        if (strings == null || strings.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string).append(separator);
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Returns null for empty input. Otherwise the list comes from Arrays.asList, so it is
     * fixed-size and backed by the split array.
     */
    public static List<String> splitToList(String s, char delimiter) {
        List<String> list = null;
        if (!TextUtils.isEmpty(s)) {
            String[] strings = splitByAny(s, String.valueOf(delimiter));
            if (strings != null) {
                list = Arrays.asList(strings);
            }
        }
        return list;
    }

    /**
     * 判断x是否等于y,等于返回string,否则返回String.valueOf(x)
     */
    public static String selectString(int x, int y, String string) {
        // selectString(3, 3, "x") returns "x"; selectString(2, 3, "x") returns "2".
        String str = String.valueOf(x);
        if (x == y) {
            str = string;
        }
        return str;
    }

    /**
     * s1不为空时返回s1,否则返回s2
     */
    public static String firstNonEmpty(String s1, String s2) {
        return !TextUtils.isEmpty(s1) ? s1 : s2;
    }

    /**
     * Called with no array values, it returns false.
     */
    public static boolean containsInt(int value, int... array) {
        boolean contains = false;
        for (int a : array) {
            if (value == a) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Called with no arguments, it returns false.
     */
    public static boolean anyEmpty(String... strs) {
        for (String str : strs) {
            if (str == null || str.isEmpty()) {
                return true;
            }
        }
        return false;
    }

}
