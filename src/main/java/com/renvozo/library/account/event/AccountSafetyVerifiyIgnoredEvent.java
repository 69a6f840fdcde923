package com.renvozo.library.account.event;

import android.app.Activity;

/**
 * Posted when the user skips the safety verification on the H5 page.
 */
public class AccountSafetyVerifiyIgnoredEvent {
    /**
     * The activity reference stays alive as long as a subscriber keeps the event.
     */
    public Activity activity;

    public AccountSafetyVerifiyIgnoredEvent(Activity activity) {
        this.activity = activity;
    }
}
