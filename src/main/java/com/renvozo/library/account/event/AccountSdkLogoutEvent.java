/*
 * Wraps only the activity passed to logout, kept in a public field that stays reassignable.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * 账号登出时的event
 */
public class AccountSdkLogoutEvent {

    /**
     * 调用登出接口传递的Activity
     */
    public Activity mActivity;

    public AccountSdkLogoutEvent(Activity activity){
        this.mActivity = activity;
    }
}
