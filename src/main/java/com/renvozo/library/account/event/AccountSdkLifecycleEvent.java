package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Lifecycle step of an account web view activity: 1 create, 2 restart, 3 start, 4 resume,
 * 5 pause, 6 stop, 7 destroy.
 */
public class AccountSdkLifecycleEvent {
    public Activity activity;
    /**
     * One of the values 1 to 7 listed above.
     */
    public int lifecycle;

    public AccountSdkLifecycleEvent(Activity activity, int lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }
}
