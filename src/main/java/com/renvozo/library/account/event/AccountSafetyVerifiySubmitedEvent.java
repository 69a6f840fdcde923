/*
 * Holds an activity and a type string, both set once by the constructor but kept in public fields
 * that callers can reassign.
 */
package com.renvozo.library.account.event;

import android.app.Activity;

public class AccountSafetyVerifiySubmitedEvent {
    public Activity activity;
    public String type;
    public AccountSafetyVerifiySubmitedEvent(Activity activity, String type){
        this.activity = activity;
        this.type = type;
    }
}
