/*
 * Keeps a static, process-wide list of third-party command handlers; callers pair isMyScript,
 * which tests whether a handler claims a URI, with execute, which runs it.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Utils;

import java.util.ArrayList;

/**
 * 第三方脚本，实现后通过register注册
 */
public abstract class ThirdPartyScript {
    /**
     * getThirdScripts returns this list itself, not a copy. The same script can be added more than
     * once, and remove drops one occurrence.
     */
    private static ArrayList<ThirdPartyScript> sThirdScripts = new ArrayList<>();

    public static void register(ThirdPartyScript script) {
        if (script == null) {
            throw new IllegalArgumentException("Script must no be null please!!!");
        }
        sThirdScripts.add(script);
    }

    public static void unregister(ThirdPartyScript script) {
        if (script != null) {
            sThirdScripts.remove(script);
        } else {
            Utils.d("CommonWebView", "Do not call unregister script with null object!");
        }
    }

    public static ArrayList<ThirdPartyScript> getThirdScripts() {
        return sThirdScripts;
    }

    public abstract boolean isMyScript(CommonWebView webView, Uri uri);

    public abstract boolean execute(Activity activity, CommonWebView webView, Uri uri);
}
