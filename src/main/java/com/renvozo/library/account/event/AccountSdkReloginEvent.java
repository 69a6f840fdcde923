/*
 * Holds one activity in a private field that the getter returns and the setter can replace after
 * construction.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSdkReloginEvent {

    private Activity mActivity;

    public AccountSdkReloginEvent(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
