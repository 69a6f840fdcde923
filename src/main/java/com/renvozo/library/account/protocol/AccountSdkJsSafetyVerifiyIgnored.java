/*
 * Handles a page's signal that safety verification was skipped by posting an
 * AccountSafetyVerifiyIgnoredEvent carrying the activity; it reads no parameters and always
 * returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSafetyVerifiyIgnoredEvent;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerifiyIgnored extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {
    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        EventBus.getDefault().post(new AccountSafetyVerifiyIgnoredEvent(activity));
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

}
