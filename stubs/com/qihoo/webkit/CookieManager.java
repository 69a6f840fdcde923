/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

public class CookieManager {
    private static final CookieManager sInstance = new CookieManager();

    public static CookieManager getInstance() {
        return sInstance;
    }

    private android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }

    public void removeSessionCookie() {
        system().removeSessionCookies(null);
    }

    public boolean hasCookies() {
        return system().hasCookies();
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return system().acceptCookie();
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system().setAcceptThirdPartyCookies(webView, accept);
    }

    /** Writes the cookies to storage (the kernel's flush-cookie switch). */
    void flush() {
        system().flush();
    }
}
