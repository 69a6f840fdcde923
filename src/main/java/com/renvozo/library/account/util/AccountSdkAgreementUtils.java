/*
 * Static holders for the user agreement's text, resource id, link, delimiter and color, written
 * through public fields. Getters turn null or empty strings into "". getAgreementText resolves a
 * nonzero resource id through the context, uses the literal text otherwise, and returns "" when
 * neither is set.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

public class AccountSdkAgreementUtils {

    public static int mAgreementTextId;

    public static String mAgreementUrl;

    public static String mAgreementText;

    public static String mAgreementDelimiter;

    public static int mAgreementColor;

    /**
     * 获取协议文本
     */
    public static String getAgreementText(Context context) {
        // A nonzero resource id takes precedence over mAgreementText.
        if (getAgreementTextId() != 0) {
            return context.getResources().getString(getAgreementTextId());
        } else if (!TextUtils.isEmpty(mAgreementText)) {
            return mAgreementText;
        }
        return "";
    }

    public static int getAgreementTextId() {
        if (!TextUtils.isEmpty(mAgreementTextId + "")) {
            return mAgreementTextId;
        }
        return 0;
    }

    public static String getAgreementUrl() {
        if (!TextUtils.isEmpty(mAgreementUrl)) {
            return mAgreementUrl;
        }
        return "";
    }

    public static String getAgreementDelimiter() {
        if (!TextUtils.isEmpty(mAgreementDelimiter)) {
            return mAgreementDelimiter;
        }
        return "";
    }

    public static int getAgreementColor() {
        if (!TextUtils.isEmpty(mAgreementColor + "")) {
            return mAgreementColor;
        }
        return 0;
    }

}
