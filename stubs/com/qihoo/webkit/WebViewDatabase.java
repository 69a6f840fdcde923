/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import android.content.Context;

@SuppressWarnings("deprecation")
public class WebViewDatabase {
    private final android.webkit.WebViewDatabase mDatabase;

    private WebViewDatabase(android.webkit.WebViewDatabase database) {
        mDatabase = database;
    }

    public static WebViewDatabase getInstance(Context context) {
        return new WebViewDatabase(android.webkit.WebViewDatabase.getInstance(context));
    }

    public void clearFormData() {
        mDatabase.clearFormData();
    }

    public void clearUsernamePassword() {
        mDatabase.clearUsernamePassword();
    }

    public void clearHttpAuthUsernamePassword() {
        mDatabase.clearHttpAuthUsernamePassword();
    }
}
