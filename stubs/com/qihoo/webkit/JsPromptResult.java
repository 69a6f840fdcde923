/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult mResult;

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        mResult = result;
    }

    public void confirm(String value) {
        mResult.confirm(value);
    }
}
