/*
 * Pairs an activity with a code string and a data string, all public and filled in constructor
 * argument order.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkNoticeEvent {
    public Activity activity;
    public String code;
    public String data;
    public AccountSdkNoticeEvent(Activity activity, String code, String data){
        this.activity = activity;
        this.code = code;
        this.data = data;
    }
}
