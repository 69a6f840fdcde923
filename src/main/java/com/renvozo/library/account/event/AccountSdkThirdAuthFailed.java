/*
 * Groups an activity, a platform string, an integer code and a message, each kept in a public
 * field exactly as passed to the constructor.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkThirdAuthFailed {
    public Activity activity;
    public String platform;
    public int code;
    public String message;

    public AccountSdkThirdAuthFailed(Activity activity, String platform, int code, String message){
        this.activity = activity;
        this.platform = platform;
        this.code = code;
        this.message = message;
    }
}
