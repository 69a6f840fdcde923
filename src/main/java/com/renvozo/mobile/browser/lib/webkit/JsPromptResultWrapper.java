/*
 * Lets a handler answer a page's JavaScript prompt by cancelling, confirming with no text, or
 * confirming with the typed value, each forwarded to the library's JsPromptResult.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.JsPromptResult;

public class JsPromptResultWrapper {
    private JsPromptResult result;

    private JsPromptResultWrapper(JsPromptResult result) {
        this.result = result;
    }

    public void cancel() {
        result.cancel();
    }

    public void confirm() {
        result.confirm();
    }

    public void confirmWithValue(String value) {
        result.confirm(value);
    }

    public static JsPromptResultWrapper wrap(JsPromptResult result) {
        return new JsPromptResultWrapper(result);
    }
}
