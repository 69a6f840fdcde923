/*
 * Handles a page's relogin request by clearing the stored token, telling the registered callback
 * if one is set, and posting an AccountSdkReloginEvent with the activity; true is always returned.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkReloginEvent;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsRelogin extends AccountSdkJsFunDeal {

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // Clearing comes first, so by the time the callback and the event post run, the token
        // store has already been emptied.
        AccountSdkTokenKeeperUtils.clear();
        IDealCallback callback = getIDealCallback();
        if (callback != null) {
            callback.onJsRelogin();
        }
        EventBus.getDefault().post(new AccountSdkReloginEvent(activity));
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

}
