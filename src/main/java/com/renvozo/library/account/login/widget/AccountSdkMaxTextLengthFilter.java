/*
 * An InputFilter that caps a field at a fixed length, cutting off input that would overflow and
 * showing a toast when it does.
 */
package com.renvozo.library.account.login.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.renvozo.library.account.R;

/**
 * 设置密码输入框最大输入长度及提示
 */
public class AccountSdkMaxTextLengthFilter implements InputFilter {

    private int mMaxLength;
    private Activity activity;

    public AccountSdkMaxTextLengthFilter(Activity activity,int max) {
        mMaxLength = max;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // the maximum length the user can input this time
        int allowed = mMaxLength - (dest.length() - (dend - dstart));
        if (allowed < end - start) {
            Toast.makeText(activity, activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error), Toast.LENGTH_SHORT).show();
        }
        if (allowed <= 0) { // no space for inputing
            return "";
        }

        if (allowed >= end - start) { // attach all
            // Returning null tells the framework to accept the input unchanged.
            return null;
        }

        // attach substring
        return source.subSequence(start, start + allowed);
    }
}
