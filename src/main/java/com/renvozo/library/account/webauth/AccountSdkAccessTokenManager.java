/*
 * Keeps a list of hosts fetched from the server in private SharedPreferences. It writes the
 * account tokens as WebView cookies onto each of those hosts, and expires them to clear them.
 * getWebViewAuthList must have stored hosts before the write or clear calls have any effect: with
 * an empty list, both loop over nothing. The write and clear calls read the list afresh on every
 * call, so they only touch the hosts stored at that moment.
 */
package com.renvozo.library.account.webauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Hands the account's web tokens to web pages as cookies, on the hosts of the server's web view
 * auth list (kept in SharedPreferences).
 */
public class AccountSdkAccessTokenManager {

    /**
     * Name of the preferences file that holds only the auth host set.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_WEBVIEW_AUTH";
    private static final String KEY_AUTH_HOSTS = "AUTH_HOSTS";
    private static final String COOKIE_ACCESS_TOKEN = "account_access_token";
    private static final String COOKIE_WEBVIEW_TOKEN = "account_webview_token";

    public interface AuthListCallback {
        void onAuthList(Set<String> hosts);
    }

    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final AccountSdkAccessTokenManager INSTANCE = new AccountSdkAccessTokenManager();

    public static AccountSdkAccessTokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call instead of cached, so it works from static and instance code alike
     * once the application object exists.
     */
    private static SharedPreferences preferences() {
        return BaseApplication.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new empty set when nothing has been stored yet.
     */
    public Set<String> getAuthHosts() {
        return preferences().getStringSet(KEY_AUTH_HOSTS, new HashSet<String>());
    }

    /**
     * Sets both tokens as cookies on every auth host, expiring with the access token (expiresAt in
     * seconds).
     */
    public void writeAccessTokenToCookie(String accessToken, long expiresAt, String webviewToken) {
        // With no access token nothing is written, not even a non-empty webview token.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String expires = "";
            // A zero or negative expiresAt leaves out the Expires attribute, which makes a session
            // cookie. Otherwise seconds are turned into milliseconds: expiresAt 1 gives "Thu, 01
            // Jan 1970 00:00:01 GMT". Locale.US and GMT keep the English day and month names and
            // the zone that the cookie date format expects, whatever the device settings.
            if (expiresAt > 0) {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                expires = "; Expires=" + format.format(new Date(expiresAt * 1000));
            }
            for (String host : getAuthHosts()) {
                // Both cookies are set per host URL and share the same expiry.
                cookieManager.setCookie(toUrl(host), COOKIE_ACCESS_TOKEN + "=" + accessToken + expires);
                // The webview cookie is optional; an empty token skips it and leaves any earlier
                // value in place.
                if (!TextUtils.isEmpty(webviewToken)) {
                    cookieManager.setCookie(toUrl(host), COOKIE_WEBVIEW_TOKEN + "=" + webviewToken + expires);
                }
            }
            // Writes the cookie store to persistent storage now instead of waiting for the
            // WebView's own timing.
            cookieManager.flush();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
    }

    private static String toUrl(String host) {
        return host.contains("://") ? host : "https://" + host + "/";
    }

    /** Removes the token cookies from every auth host. */
    public void clearAccessToken() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String host : getAuthHosts()) {
                // Setting an empty value with a date in the past deletes the cookie. Both names
                // are cleared even if the webview cookie was never written.
                cookieManager.setCookie(toUrl(host), COOKIE_ACCESS_TOKEN + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
                cookieManager.setCookie(toUrl(host), COOKIE_WEBVIEW_TOKEN + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
            }
            cookieManager.flush();
        } catch (Exception e) {
            AccountSdkLog.e(e.toString());
        }
    }

    /**
     * Fetches the auth list ({"meta":{"code":0},"response":{"list":["host",...]}}), keeps its
     * hosts and reports them (callback may be null). Runs on the calling thread.
     */
    public static void getWebViewAuthList(final AuthListCallback callback) {
        // Static, unlike the cookie methods, so it can run before anything uses the singleton; the
        // stored list is shared through the preferences file.
        HttpRequest request = new HttpRequest();
        request.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_AUTH_LIST);
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        AccountSdkHttpUtils.addCommonParams2Request(request, true, "", params);
        // execute, not requestAsync as in the write path, so the callback finishes before this
        // method returns.
        AccountSdkHttpUtils.getInstance().execute(request, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String response) {
                // Non-200 or empty responses leave the stored list untouched and skip the
                // callback.
                if (statusCode != 200 || TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject meta = json.optJSONObject("meta");
                    JSONObject body = json.optJSONObject("response");
                    // Only meta.code 0 with a response object counts as success; a missing code
                    // reads as -1 and is rejected.
                    if (meta == null || meta.optInt("code", -1) != 0 || body == null) {
                        return;
                    }
                    JSONArray list = body.optJSONArray("list");
                    Set<String> hosts = new HashSet<>();
                    // A missing list still reaches the store, as an empty set, and so wipes the
                    // old hosts. Empty entries are skipped and duplicates fold into one.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        if (!TextUtils.isEmpty(list.optString(i))) {
                            hosts.add(list.optString(i));
                        }
                    }
                    // Replaces the whole stored set; apply writes in the background, but the new
                    // set can be read at once.
                    preferences().edit().putStringSet(KEY_AUTH_HOSTS, hosts).apply();
                    // Called only after a successful parse, with the same set that was stored.
                    if (callback != null) {
                        callback.onAuthList(hosts);
                    }
                } catch (Exception e) {
                    // JSON errors are logged and leave the previous host list in place.
                    AccountSdkLog.e(e.toString());
                }
            }

            @Override
            public void onException(HttpRequest request, Exception exception) {
                // Network failures are only logged; the callback is not told.
                AccountSdkLog.d("auth list: " + exception);
            }
        });
    }
}
