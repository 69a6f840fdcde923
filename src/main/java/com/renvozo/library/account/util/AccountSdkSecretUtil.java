/*
 * Wraps MtSecret.ToolMtEncode, passing the encode flag through unchanged.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.secret.MtSecret;

public class AccountSdkSecretUtil {

    public static String desAndEncode(String encodeString, boolean encode) {
        String result = null;
        // Empty input and any thrown exception both give null.
        if (!TextUtils.isEmpty(encodeString)) {
            try {
                result = MtSecret.ToolMtEncode(encodeString, encode);
            } catch (Exception e) {
                AccountSdkLog.e(e.toString());
            }
        }
        return result;
    }
}
