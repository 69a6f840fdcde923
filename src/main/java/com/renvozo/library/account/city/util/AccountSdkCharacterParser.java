/*
 * Converts a string to lowercase toneless Hanyu Pinyin character by character with pinyin4j,
 * through one shared stateless instance.
 */
package com.renvozo.library.account.city.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class AccountSdkCharacterParser {

    /**
     * Created eagerly and returned by getInstance; it is the class's only field, so callers on any
     * thread share an object with no state.
     */
    private static AccountSdkCharacterParser characterParser = new AccountSdkCharacterParser();

    public static AccountSdkCharacterParser getInstance() {
        return characterParser;
    }

    /**
     * Syllables are joined with no separator, and for a character with several readings only the
     * first is used. A character with no pinyin result is appended as it is. A null argument
     * throws NullPointerException at toCharArray.
     */
    public String getSelling(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();

        // A fresh format object is built on every call, so concurrent calls share nothing.
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < arr.length; i++) {
            // Chars up to 128 are copied unchanged. Only higher ones go through PinyinHelper, and just
            // element 0 of its result is kept.
            if (arr[i] > 128) {
                try {
                    String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);
                    if (pinyin != null && pinyin.length > 0) {
                        pybf.append(pinyin[0]);
                    } else {
                        pybf.append(arr[i]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }
}
