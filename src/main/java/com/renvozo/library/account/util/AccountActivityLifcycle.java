/*
 * Counts started activities to notice the app coming to the foreground. The first
 * onActivityStarted while the count is zero triggers a token refresh when the session is valid.
 * Each onActivityStopped lowers the count, never below zero.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by AccountSdk.initInApplication: when the host app comes back to the foreground,
 * the access token is refreshed if it is due.
 */
public class AccountActivityLifcycle implements Application.ActivityLifecycleCallbacks {

    private int mStartedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the step from 0 to 1 refreshes; for
        // example, starting a second activity while one is visible does nothing.
        if (mStartedCount++ == 0 && AccountSdk.isSessionValid(AccountSdk.getAppClientKey())) {
            AccountSdkRefreshTokenUtil.refreshToken(AccountSdk.getAppClientKey());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
