package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the H5 page asks to unbind a third-party platform account; type is the platform.
 */
public class AccountSdkThirdPlatformUnbindEvent {
    /**
     * Public and set once in the constructor; the activity stays referenced as long as the event
     * is kept.
     */
    public Activity activity;
    public String type;

    public AccountSdkThirdPlatformUnbindEvent(Activity activity, String type) {
        this.activity = activity;
        this.type = type;
    }
}
