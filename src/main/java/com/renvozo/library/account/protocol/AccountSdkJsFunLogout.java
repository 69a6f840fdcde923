/*
 * Handles the page's report that sign-out succeeded. When an activity is present, it clears the
 * stored tokens, sends a remove update to the persisted account list, then posts an
 * AccountSdkLogoutEvent and returns true. With no activity it does nothing and returns false.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录成功
 */
public class AccountSdkJsFunLogout extends AccountSdkJsFunDeal {
    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        boolean process = false;
        if (activity != null) {
            process = true;
            AccountSdkTokenKeeperUtils.clear();
            AccountSdkPersistentDataUtils.updateAccountList("remove", "0", "");
            EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
        }
        return process;
    }

    @Override
    public void afterProcess(Uri uri) {

    }
}
