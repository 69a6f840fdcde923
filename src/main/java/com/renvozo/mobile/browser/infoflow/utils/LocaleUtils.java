/*
 * Maps the default locale's country code, not its language, to one of three language tags, and
 * offers boolean checks built on that mapping.
 */
package com.renvozo.mobile.browser.infoflow.utils;

import java.util.Locale;

public class LocaleUtils {
    public static final String chineseSimplified = "zh-Hans";
    public static final String chineseTraditional = "zh-Hant";
    public static final String english = "en";

    public static String getLanguageTag() {
        String country = Locale.getDefault().getCountry();
        String languageTag;
        // The country is read again on every call, so a locale change applies at once. Any
        // unlisted country, such as GB or an empty code, falls back to the simplified tag.
        switch (country) {
            case "CN":
                languageTag = chineseSimplified;
                break;
            case "HK":
            case "TW":
                languageTag = chineseTraditional;
                break;
            case "US":
                languageTag = english;
                break;
            default:
                languageTag = chineseSimplified;
                break;
        }
        return languageTag;
    }

    public static boolean isEnglish() {
        return english.equals(getLanguageTag());
    }

    public static boolean isSimplifiedChinese() {
        return chineseSimplified.equals(getLanguageTag());
    }

    public static boolean isTraditionalChinese() {
        return chineseTraditional.equals(getLanguageTag());
    }
}
