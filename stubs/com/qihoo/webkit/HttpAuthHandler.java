/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mHandler;

    protected HttpAuthHandler() {
        this(null);
    }

    HttpAuthHandler(android.webkit.HttpAuthHandler handler) {
        mHandler = handler;
    }

    public boolean useHttpAuthUsernamePassword() {
        return mHandler != null && mHandler.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        if (mHandler != null) {
            mHandler.cancel();
        }
    }

    public void proceed(String username, String password) {
        if (mHandler != null) {
            mHandler.proceed(username, password);
        }
    }

    /** The system WebView always lets the app ask for the credentials. */
    public boolean suppressDialog() {
        return false;
    }
}
