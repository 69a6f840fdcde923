/*
 * Gives the app one stateless entry point to the webkit cookie store. Each method fetches the
 * library's CookieManager singleton at call time and forwards to it, so settings such as accepting
 * cookies apply across the whole process.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.CookieManager;

public class CookieManagerWrapper {
    private CookieManagerWrapper() {

    }

    /**
     * The holder is initialized on the first getInstance call, which the JVM's class
     * initialization makes lazy and thread-safe.
     */
    private static class Holder {
        private static final CookieManagerWrapper instance = new CookieManagerWrapper();
    }

    public static CookieManagerWrapper getInstance() {
        return Holder.instance;
    }

    public void removeAllCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    public boolean hasCookies() {
        return CookieManager.getInstance().hasCookies();
    }

    public void setAcceptCookie(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void setAcceptThirdPartyCookies(MtWebView webView, boolean accept) {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
    }

    /**
     * Removes only session cookies, while removeAllCookies clears the whole store.
     */
    public void removeSessionCookies() {
        CookieManager.getInstance().removeSessionCookie();
    }

    public boolean isAcceptingCookies() {
        return CookieManager.getInstance().acceptCookie();
    }
}
