package com.renvozo.library.account.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The language of the account pages: the one the host sets, else the system's. The codes are
 * sent to the server as client_language and pick the city and calling-code tables.
 */
public class AccountLanauageUtil {

    public static final String LOCALE_CHINESE_SIMPLE = "zh-Hans";
    public static final String LOCALE_CHINESE_TRADITIONAL = "zh-Hant";
    public static final String LOCALE_CHINESE_TRADITIONAL_HK = "zh-Hant-HK";
    public static final String LOCALE_ENGLISH = "en";

    public enum AccountLanuage {
        /**
         * AUTOMATIC has no code. Both getAppContextLanguage and getLocale read that as "follow the
         * system".
         */
        AUTOMATIC(null),
        CHINESE_SIMPLE(LOCALE_CHINESE_SIMPLE),
        CHINESE_TRADITIONAL(LOCALE_CHINESE_TRADITIONAL),
        CHINESE_TRADITIONAL_HK(LOCALE_CHINESE_TRADITIONAL_HK),
        ENGLISH(LOCALE_ENGLISH);

        private final String code;

        AccountLanuage(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private static AccountLanuage sLanuage = AccountLanuage.AUTOMATIC;

    public static void setAppContextLanguage(AccountLanuage lanuage) {
        // A null resets to AUTOMATIC, so sLanuage is never null.
        sLanuage = lanuage == null ? AccountLanuage.AUTOMATIC : lanuage;
    }

    /**
     * The language code of the account pages: the set one, else derived from the default locale
     * (Chinese by script or region, anything else English).
     */
    public static String getAppContextLanguage() {
        if (sLanuage.getCode() != null) {
            return sLanuage.getCode();
        }
        Locale locale = Locale.getDefault();
        // Every non-Chinese system language maps to English.
        if (!"zh".equals(locale.getLanguage())) {
            return LOCALE_ENGLISH;
        }
        String country = locale.getCountry();
        // The script is checked before the region. A locale with script Hant in HK therefore gives
        // "zh-Hant", while zh_HK without a script gives "zh-Hant-HK" and zh_CN gives "zh-Hans".
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "MO".equals(country)) {
            return LOCALE_CHINESE_TRADITIONAL;
        }
        if ("HK".equals(country)) {
            return LOCALE_CHINESE_TRADITIONAL_HK;
        }
        return LOCALE_CHINESE_SIMPLE;
    }

    /**
     * The locale the SDK's activities use: the set language, or null to keep the context's own.
     */
    public static Locale getLocale() {
        String code = sLanuage.getCode();
        // AUTOMATIC (no code) gives null.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        switch (sLanuage) {
            case CHINESE_SIMPLE:
                return Locale.SIMPLIFIED_CHINESE;
            case CHINESE_TRADITIONAL:
                return Locale.TRADITIONAL_CHINESE;
            case CHINESE_TRADITIONAL_HK:
                return new Locale("zh", "HK");
            // Only ENGLISH reaches this branch.
            default:
                return Locale.ENGLISH;
        }
    }
}
