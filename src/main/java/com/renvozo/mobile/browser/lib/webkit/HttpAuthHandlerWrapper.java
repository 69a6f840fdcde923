/*
 * Decorates a webkit HTTP authentication handler. Because it is itself an HttpAuthHandler, it can
 * go wherever one is expected, while each overridden method forwards to the wrapped instance.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.HttpAuthHandler;

public class HttpAuthHandlerWrapper extends HttpAuthHandler {
    private HttpAuthHandler handler;

    private HttpAuthHandlerWrapper(HttpAuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean useHttpAuthUsernamePassword() {
        return handler.useHttpAuthUsernamePassword();
    }

    @Override
    public void cancel() {
        handler.cancel();
    }

    @Override
    public void proceed(String username, String password) {
        handler.proceed(username, password);
    }

    @Override
    public boolean suppressDialog() {
        return handler.suppressDialog();
    }

    /**
     * This is the only way to build one, since the constructor is private.
     */
    public static HttpAuthHandlerWrapper wrap(HttpAuthHandler handler) {
        return new HttpAuthHandlerWrapper(handler);
    }
}
