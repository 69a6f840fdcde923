/*
 * Bundles an activity, a platform string and a data string as public fields that the constructor
 * fills and callers may later reassign.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * 账号登录成功后的event
 */
public class AccountSdkLoginSuccessEvent {
    public Activity activity;
    public String platform;
    public String data;
    public AccountSdkLoginSuccessEvent(Activity activity, String platform,String data){
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }
}
