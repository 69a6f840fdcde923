/*
 * Same shape as the login-success holder: an activity, a platform string and a data string, stored
 * directly in public fields.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * 账号注册成功后的event
 */
public class AccountSdkRegisterEvent {
    public Activity activity;
    public String platform;
    public String data;
    public AccountSdkRegisterEvent(Activity activity, String platform, String data){
        this.activity = activity;
        this.platform = platform;
        this.data = data;
    }
}
