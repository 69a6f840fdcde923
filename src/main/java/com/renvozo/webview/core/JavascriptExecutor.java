/*
 * Runs JavaScript in a CommonWebView and routes its result back to a callback through a JavaScript
 * prompt whose message is NAME, '#' and a numeric key. execute stores the callback under the key
 * and loads the script. The receiver of the prompt must pass the message and value to
 * onResultForScript, which removes the callback and runs it on the UI thread. clear drops pending
 * callbacks and restarts the numbering.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.UIHelper;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * For executing Js scripts internally
 */
public class JavascriptExecutor {
    private static final String TAG = "CommonWebView[JavascriptExecutor]";
    public static final String NAME = "MTJs:commonJsExecute";
    private Map<String, JavascriptCallback> mCallbackMap = new HashMap<>();
    private long mJsResultUniqueId = 0;

    public static boolean isMTJs(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(NAME);
    }

    public void execute(CommonWebView commonWebView, String js, JavascriptCallback callback) {
        // Pre-increment, so keys start at "1" after construction or clear.
        String key = String.valueOf(++mJsResultUniqueId);
        mCallbackMap.put(key, callback);
        Utils.d(TAG, "put key:" + key + " [" + hashCode() + "]");
        // The js text is spliced in unquoted as the second prompt argument, so it must be a
        // JavaScript expression. Example: key 3 yields prompt('MTJs:commonJsExecute#3', expr).
        commonWebView.loadUrl("javascript:prompt('" + NAME + "#" + key + "'," + js + ")");
    }

    public void clear() {
        Utils.d(TAG, "clear");
        mCallbackMap.clear();
        mJsResultUniqueId = 0;
    }

    public boolean onResultForScript(String url, final String value) {
        if (TextUtils.isEmpty(url) || !url.startsWith(NAME)) {
            return false;
        }

        // "MTJs:commonJsExecute#3" splits into two parts. A message with no key or with a second
        // '#' is rejected, and its callback stays in the map.
        String[] split = url.split("#");
        if (split.length != 2) {
            return false;
        }

        String key = split[1];
        final String finalValue = Utils.unicodeDecode(value); // 返回的数据进行unicode解码
        Utils.i(TAG, "[" + key + "]onReceiveValue:" + finalValue);
        Utils.d(TAG, "remove key:" + key + " [" + hashCode() + "]");
        // An unknown or already used key still returns true, so any prompt carrying the prefix
        // counts as consumed.
        final JavascriptCallback callback = mCallbackMap.remove(key);
        if (callback != null) {
            UIHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onReceiveValue(finalValue);
                }
            });
        } else {
            Utils.w(TAG, "callback is null");
        }

        return true;
    }
}
