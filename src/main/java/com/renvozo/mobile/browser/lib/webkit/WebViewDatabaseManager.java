/*
 * Singleton that clears form data, saved usernames and passwords, and HTTP-auth credentials
 * through the engine's WebViewDatabase for the application context.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.content.Context;

import com.qihoo.webkit.WebViewDatabase;

/**
 * Just wrapping for WebViewDatabase, do not affecting any logic.
 */
public class WebViewDatabaseManager {

    /**
     * Set by the first getInstance call and kept for the process, so later contexts are ignored.
     * Storing the application context instead of the passed one keeps no Activity alive.
     */
    private static Context appContext;

    /**
     * Remember to specify appContext.
     */
    private WebViewDatabaseManager() {

    }

    public static WebViewDatabaseManager getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        return WebViewDatabaseHolder.INSTANCE;
    }

    public void clearFormData() {
        WebViewDatabase.getInstance(appContext).clearFormData();
    }

    public void clearUsernamePassword() {
        WebViewDatabase.getInstance(appContext).clearUsernamePassword();
    }

    public void clearHttpAuthUsernamePassword() {
        WebViewDatabase.getInstance(appContext).clearHttpAuthUsernamePassword();
    }




    private static final class WebViewDatabaseHolder {

        private static final WebViewDatabaseManager INSTANCE = new WebViewDatabaseManager();

    }
}
