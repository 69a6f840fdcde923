/*
 * Forwards a confirm or cancel decision to the library's extension result handler; wrap is the
 * only way to build one.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.extension.QwResultHandler;

public class ResultHandlerWrapper {
    private QwResultHandler handler;

    private ResultHandlerWrapper(QwResultHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }

    public void confirm() {
        handler.confirm();
    }

    public static ResultHandlerWrapper wrap(QwResultHandler handler) {
        return new ResultHandlerWrapper(handler);
    }
}
