/*
 * Lets a handler continue past an SSL error or stop on it, by forwarding proceed or cancel to the
 * library's handler, and does nothing when it holds null.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.SslErrorHandler;

public class SslErrorHandlerWrapper {
    private SslErrorHandler handler;

    private SslErrorHandlerWrapper(SslErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * Gives the raw handler to code that needs the library type; the value may be null.
     */
    public SslErrorHandler getSslErrorHandler() {
        return handler;
    }

    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();;
        }
    }

    public static SslErrorHandlerWrapper wrap(SslErrorHandler handler) {
        return new SslErrorHandlerWrapper(handler);
    }
}
