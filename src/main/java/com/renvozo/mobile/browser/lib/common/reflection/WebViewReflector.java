/*
 * Wraps four WebView methods (visible title height, content width, touch icon URL and debugDump)
 * with Methods resolved in the static initializer. Unlike the other reflectors here, the lookups
 * use getMethod, which finds only public methods, including inherited ones. Each wrapper catches
 * every exception and returns 0, null or nothing.
 */
package com.renvozo.mobile.browser.lib.common.reflection;

import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * {@link android.webkit.WebView}
 */
public class WebViewReflector {
    private static final String TAG = "Webview_R";

    private static Method visibleTitleHeightMethod;
    private static Method contentWidthMethod;
    private static Method touchIconUrlMethod;
    private static Method debugDumpMethod;

    static {
        try {
            // The four lookups share one try, so the first one that fails leaves itself and all
            // later Methods null. setAccessible runs only after its lookup succeeds.
            visibleTitleHeightMethod = WebView.class.getMethod("getVisibleTitleHeight");
            visibleTitleHeightMethod.setAccessible(true);
            contentWidthMethod = WebView.class.getMethod("getContentWidth");
            contentWidthMethod.setAccessible(true);
            touchIconUrlMethod = WebView.class.getMethod("getTouchIconUrl");
            touchIconUrlMethod.setAccessible(true);
            debugDumpMethod = WebView.class.getMethod("debugDump");
            debugDumpMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }

    public static int getVisibleTitleHeight(WebView webView) {
        int result = 0;
        try {
            // The Integer cast unboxes into int. A missing Method or a failed call keeps result at
            // 0.
            result = (Integer) visibleTitleHeightMethod.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return result;
    }

    public static int getContentWidth(WebView webView) {
        int result = 0;
        try {
            result = (Integer) contentWidthMethod.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return result;
    }

    public static String getTouchIconUrl(WebView webView) {
        String result = null;
        try {
            // Returns null when the Method is missing, when the call fails, or when the call
            // itself returns null.
            result = (String) touchIconUrlMethod.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
        return result;
    }

    public static void debugDump(WebView webView) {
        try {
            // The result of debugDump is discarded, and failures are only logged.
            debugDumpMethod.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error " + e.toString());
        }
    }

}
