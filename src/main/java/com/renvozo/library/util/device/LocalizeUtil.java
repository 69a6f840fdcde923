/*
 * Maps between the app's integer language codes and java.util.Locale. changeAppLanguage writes the
 * chosen Locale into the resources' Configuration, getLocalLanguage classifies the default Locale
 * back into a code, and the isZh helpers test for Chinese. The static mDefaultList holds the
 * LocaleList to restore for LANGUAGE_FOLLOW_SYSTEM; it is captured through setDefaultList or on
 * the first changeAppLanguage call on API 24+, so it must be taken before the app changes the
 * default.
 */
package com.renvozo.library.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 国际化相关工具
 */
public class LocalizeUtil {
    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CN = "cn";
    /**
     * Java treats language th, country TH and variant TH as a special compatibility locale that
     * adds the Thai numbering extension, th-TH-u-nu-thai.
     */
    public static final Locale THAILAND = new Locale("th", "TH", "TH");

    // 国际化常量
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0; // 跟随系统
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1; // 简体中文
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2; // 繁体中文
    public static final int LANGUAGE_ENGLISH = 3; // 英文
    public static final int LANGUAGE_KOREAN = 4; // 韩文
    public static final int LANGUAGE_JAPANESE = 5; // 日文
    public static final int LANGUAGE_THAILAND = 6; // 泰国

    /**
     * Stays null until set; changeAppLanguage only fills it when it is still null and never
     * replaces it afterwards.
     */
    private static LocaleList mDefaultList;

    /**
     * Calling this before any language change ensures the saved list is the system's own and not
     * one the app has set.
     */
    public static void setDefaultList(LocaleList defaultList) {
        mDefaultList = defaultList;
    }

    /**
     * 切换语言
     * @param language
     *            语言
     */
    public static void changeAppLanguage(Context context, int language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mDefaultList == null) {
                mDefaultList = LocaleList.getDefault();
            }

            if (LANGUAGE_FOLLOW_SYSTEM == language) {
                // LocaleList.setDefault also resets Locale.getDefault() to the list's first
                // locale, which the default branch below then applies.
                LocaleList.setDefault(mDefaultList);
            }
        }

        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Unknown codes and LANGUAGE_FOLLOW_SYSTEM both land in the default branch, e.g. 0 or 7
        // apply Locale.getDefault().
        switch (language) {
            case LANGUAGE_ENGLISH:
                // 英语
                config.locale = Locale.ENGLISH;
                break;
            case LANGUAGE_TRADITIONAL_CHINESE:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LANGUAGE_SIMPLIFIED_CHINESE:
                // Locale.CHINA is zh_CN, while TRADITIONAL_CHINESE above is zh_TW.
                config.locale = Locale.CHINA;
                break;
            case LANGUAGE_KOREAN:
                config.locale = Locale.KOREAN;
                break;
            case LANGUAGE_JAPANESE:
                config.locale = Locale.JAPANESE;
                break;
            case LANGUAGE_THAILAND:
                config.locale = THAILAND;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        // The Configuration returned above is changed in place and then pushed back with
        // updateConfiguration, so later lookups through these Resources use the new locale.
        context.getResources().updateConfiguration(config, dm);
    }

    /**
     * 获取当前程序的语言，无法识别时返回英文
     */
    public static int getLocalLanguage() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String mccStr = locale.getCountry();
            if (mccStr != null) {
                // Checks run in order, so earlier rules win: zh_CN gives 1, zh_TW or zh_HK gives
                // 2, en_TH gives 3 because English is tested before Thai, and zh_SG matches
                // nothing and falls through to English.
                String children = mccStr.toUpperCase(locale);
                String languageStr = locale.getLanguage().toUpperCase(locale);
                if ("CN".equals(children) && "ZH".equals(languageStr)) {
                    return LANGUAGE_SIMPLIFIED_CHINESE;
                } else if (("TW".equals(children) || "HK".equals(children))
                        && "ZH".equals(languageStr)) {
                    return LANGUAGE_TRADITIONAL_CHINESE;
                } else if ("EN".equals(children) || "EN".equals(languageStr)) {
                    return LANGUAGE_ENGLISH;
                } else if ("KR".equals(children) || "KO".equals(languageStr)) {
                    return LANGUAGE_KOREAN;
                } else if ("JP".equals(children) || "JA".equals(languageStr)) {
                    return LANGUAGE_JAPANESE;
                } else if ("TH".equals(children)) {
                    return LANGUAGE_THAILAND;
                }
            }
        }
        return LANGUAGE_ENGLISH;
    }

    /**
     * 当前语言是否是中文简体
     */
    public static boolean isZhCNLocale(){
        boolean isCN = false;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // getLanguage already returns lowercase, so only the country is lowercased before
        // comparing.
        String countryCode = locale.getCountry().toLowerCase();
        if("zh".equals(language) && "cn".equals(countryCode)){
            isCN = true;
        }
        return isCN;
    }

    public static boolean isZhLocale(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // True for any Chinese locale whatever the country, e.g. zh_TW as well as zh_CN.
        return "zh".equals(language);
    }

    public static boolean isZhLocale(int language){
        // Works on the app's codes rather than a Locale: only 1 and 2 count as Chinese.
        return language == LANGUAGE_SIMPLIFIED_CHINESE || language == LANGUAGE_TRADITIONAL_CHINESE;
    }
}
