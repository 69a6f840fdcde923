/*
 * Base for share actions: stores the calling activity, then runs the subclass's initShare hook
 * during construction.
 */
package com.renvozo.mobile.browser.sharesdk.model;

import android.app.Activity;

public abstract class BaseShareAction {

    protected final Activity activity;

    public BaseShareAction(Activity activity) {
        this.activity = activity;
        initShare();
    }

    protected abstract void initShare();

}
