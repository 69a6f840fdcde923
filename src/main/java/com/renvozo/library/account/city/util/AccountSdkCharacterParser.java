package com.renvozo.library.account.city.util;

import c.a.a.a.a_2;
import c.a.a.a.b_2;
import c.a.a.a.c_2;
import c.a.a.e_2;

public class AccountSdkCharacterParser {

    private static AccountSdkCharacterParser characterParser = new AccountSdkCharacterParser();

    public static AccountSdkCharacterParser getInstance() {
        return characterParser;
    }

    public String getSelling(String chinese) {
        StringBuffer pybf = new StringBuffer();
        char[] arr = chinese.toCharArray();

        b_2 defaultFormat = new b_2();
        defaultFormat.a(a_2.b);
        defaultFormat.a(c_2.b);
        for (int i = 0; i < arr.length; i++) {
            // Chars up to 128 are copied unchanged. Only higher ones go through e_2.a, and just
            // element 0 of its result is kept.
            if (arr[i] > 128) {
                try {
                    pybf.append(e_2.a(arr[i], defaultFormat)[0]);
                } catch (c.a.a.a.a.a_2 e) {
                    // When the caught exception occurs, that character is dropped, so the output
                    // can be shorter than the input.
                    e.printStackTrace();
                }
            } else {
                pybf.append(arr[i]);
            }
        }
        return pybf.toString();
    }
}
