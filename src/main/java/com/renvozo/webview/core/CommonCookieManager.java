package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * Singleton over the X5 CookieManager. Every call swallows exceptions and only prints the stack
 * trace, so callers never see a failure; they get false or null instead.
 */
public class CommonCookieManager {

	private static CommonCookieManager sCommonCookieManager = null;
	/**
	 * Fetched once when the singleton is built and reused for every call after that.
	 */
	private CookieManager mTbsCookieManager = CookieManager.getInstance();

	// synchronized avoids multiple thread specially initialize the object multiple times
	public static synchronized CommonCookieManager getInstance() {
		if (null == sCommonCookieManager) {
			sCommonCookieManager = new CommonCookieManager();
		}
		return sCommonCookieManager;
	}

	private CommonCookieManager() {
	}

	/**
	 * Removes session cookies.
	 */
	public void removeSessionCookie() {
		try {
			mTbsCookieManager.removeSessionCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes session cookies; the callback can be called on any thread.
	 *
	 * @param callback
	 */
	public void removeSessionCookies(ValueCallback<Boolean> callback) {
		try {
			mTbsCookieManager.removeSessionCookies(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Removes all cookies.
	 */
	public void removeAllCookie() {
		try {
			mTbsCookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Remove all the cookies and call callback on any thread after cookies have removed.
	 *
	 * @param callback
	 */
	public void removeAllCookies(ValueCallback<Boolean> callback) {
		try {
			mTbsCookieManager.removeAllCookies(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flush all cookies managed by the Cookie Manager to persistent store.
	 */
	public void flush() {
		try {
			mTbsCookieManager.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * removeExpiredCookie ,release expired cookie in time !
	 */
	public void removeExpiredCookie() {
		try {
			mTbsCookieManager.removeExpiredCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets whether the application's {@link WebView} s should accept cookies.
	 *
	 * @param accept whether {@link WebView} s should acceptRequest cookies
	 */
	public synchronized void setAcceptCookie(boolean accept) {
		// Only the accept settings are synchronized on this singleton; the other methods run
		// unlocked.
		try {
			mTbsCookieManager.setAcceptCookie(accept);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets whether the application's {@link WebView} s should accept third-party cookies.
	 *
	 * @param webView the {@link WebView} to configure
	 * @param accept  whether {@link WebView} should acceptRequest third-party cookies
	 */
	public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
		try {
			mTbsCookieManager.setAcceptThirdPartyCookies(webView, accept);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether {@link WebView} s should accept third-party cookies.
	 */
	public synchronized boolean acceptThirdPartyCookies(WebView webView) {
		// False is also returned when the call throws, so false can mean either "not accepted" or
		// "could not be read".
		boolean accept = false;

		try {
			accept = mTbsCookieManager.acceptThirdPartyCookies(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accept;
	}

	/**
	 * Sets a single cookie (key-value pair) for the given URL.
	 *
	 * @param url   the URL for which the cookie is to be set
	 * @param value the cookie as a string, using the format of the 'Set-Cookie' HTTP response header
	 */
	public void setCookie(String url, String value) {
		try {
			mTbsCookieManager.setCookie(url, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add a cookie to a specific URL. An extended version of setCookie():
	 *
	 * @param url      The URL for which the cookie is to be set.
	 * @param value    The cookie as a string, using the format of the 'Set-Cookie' HTTP response header.
	 * @param callback Callback will be called on any thread
	 */
	public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
		try {
			mTbsCookieManager.setCookie(url, value, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks whether there are stored cookies.
	 *
	 * @return true if there are stored cookies.
	 */
	public boolean hasCookies() {
		// False here also covers a thrown exception, not only an empty store.
		boolean has = false;

		try {
			has = mTbsCookieManager.hasCookies();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return has;
	}

	/**
	 * Indicates whether the application's {@link WebView} s should accept cookies.
	 *
	 * @return {@code true} if {@link WebView} s should accept cookies
	 */
	public boolean acceptCookie() {
		boolean accept = false;

		try {
			accept = mTbsCookieManager.acceptCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return accept;
	}

	/**
	 * Gets the cookie(s) for a given URL.
	 *
	 * @param url the URL for which the cookie(s) is/are required
	 * @return the cookies as a string, using the format of the 'Cookie' HTTP request header
	 */
	public String getCookie(String url) {
		// Stays null if the lookup throws, so null does not prove the URL has no cookies.
		String cookie = null;
		try {
			cookie = mTbsCookieManager.getCookie(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cookie;
	}

	/**
	 * The whole map goes to X5 in one call; if it throws, none of the failure reaches the caller.
	 */
	public void setCookies(Map<String, String[]> cookies) {
		try {
			mTbsCookieManager.setCookies(cookies);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
