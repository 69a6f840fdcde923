/*
 * Maps the default locale's country, not its language, to a language tag: US gives "en", TW and HK
 * give "zh-Hant", and every other country, such as GB, falls to "zh-Hans".
 */
package com.renvozo.mobile.browser.lib.common.util;

import java.util.Locale;

public class LocaleUtils {
	private static final String chineseSimplified = "zh-Hans";
	private static final String chineseTraditional = "zh-Hant";
	private static final String english = "en";

	public static String getLanguage() {
		String result;
		String country = Locale.getDefault().getCountry();
		switch (country) {
		case "US" :
			result = english;
			break;
		case "TW" :
		case "HK"	:
			result = chineseTraditional;
			break;
		case "CN" :
		default :
			result = chineseSimplified;
			break;
		}
		return result;
	}
}
