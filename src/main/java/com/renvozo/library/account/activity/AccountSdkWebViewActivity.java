/*
 * Launches the account web page activity from several entry points. Each entry point builds an
 * AccountSdkExtra and picks its url, mostly through getLocalOrDevUrl, and most also apply
 * AccountSdkExtraWrapper's local-bundle settings. Each then passes the extra to a start overload
 * or builds the Intent itself. The start overloads choose the visible or the transparent activity
 * class from mIsInvisibleActivity. Each of these Intents stores the extra under AccountSdkExtra's
 * simple class name, the key BaseAccountSdkWebViewActivity reads it back with. The static
 * ONLINE_DEV_URL, set by devSetDebugUrl, sends every getLocalOrDevUrl result to that server
 * instead of the local file.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {

    /**
     * Shared by all callers; a null or empty value means pages load from the local web UI files.
     */
    private static String ONLINE_DEV_URL = null;

    public static void start(Activity activity, String curClientId) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(curClientId);
        accountSdkExtra.url = MTCommandWebH5Utils
                .getAbsoluteIndexPath("MTAccountWebUI", "index.html");
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra);
        start(activity, accountSdkExtra, -1);
    }

    public static void start(Context activity, String curClientId) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(curClientId);
        accountSdkExtra.url = MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", "index.html");
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra);
        start(activity, accountSdkExtra);
    }

    public static void start(Context activity, AccountSdkExtra pAccountSdkExtra) {
        Class<?> sClass = pAccountSdkExtra.mIsInvisibleActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class;
        Intent intent = new Intent(activity, sClass);
        // If putExtra throws, the extras class loader is set to the one that loaded
        // AccountSdkExtra and the put is tried once more; a second failure propagates to the
        // caller.
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), pAccountSdkExtra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), pAccountSdkExtra);
        }

        // NEW_TASK is needed because the Context may not be an Activity, for example the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startRegister(Activity activity, String curClientId) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(curClientId);
        accountSdkExtra.url = getLocalOrDevUrl("index.html#!/register");
        accountSdkExtra.mCurClientId = curClientId;
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra);
        start(activity, accountSdkExtra, -1);
    }

    public static void startAccountFunction(Activity activity, String curClientId, String pathUrl, String params) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(curClientId);
        if (!TextUtils.isEmpty(pathUrl)) {
            accountSdkExtra.url = getLocalOrDevUrl(pathUrl);
        } else {
            accountSdkExtra.url = getLocalOrDevUrl("index.html");
        }

        if (!TextUtils.isEmpty(params)) {
            // params is appended as is, with no separator. For example, pathUrl "index.html#!/a"
            // and params "?b=1" give ...index.html#!/a?b=1, so the caller must supply any leading
            // "?" or "&".
            accountSdkExtra.url += params;
        }
        accountSdkExtra.mCurClientId = curClientId;
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra);
        start(activity, accountSdkExtra, -1);
    }

    public static void startAccountFunction(Activity activity, String curClientId, String pathUrl, String params, boolean isInvisibleActivity) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(curClientId);
        if (!TextUtils.isEmpty(pathUrl)) {
            accountSdkExtra.url = getLocalOrDevUrl(pathUrl);
        } else {
            accountSdkExtra.url = getLocalOrDevUrl("index.html");
        }

        if (!TextUtils.isEmpty(params)) {
            accountSdkExtra.url += params;
        }
        accountSdkExtra.mCurClientId = curClientId;
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra);
        // Set after the wrapper, which does not touch this flag, so the caller's value decides
        // which activity class start launches.
        accountSdkExtra.mIsInvisibleActivity = isInvisibleActivity;
        start(activity, accountSdkExtra, -1);
    }

    public static void startAccountFunction(Activity pActivity, String pCurClientId, String pPathUrl) {
        startAccountFunction(pActivity, pCurClientId, pPathUrl, null);
    }

    public static void start(Activity activity, AccountSdkExtra pAccountSdkExtra, int requestCode) {
        Class<?> sClass = pAccountSdkExtra.mIsInvisibleActivity ?
                AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class;
        Intent intent = new Intent(activity, sClass);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), pAccountSdkExtra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), pAccountSdkExtra);
        }

        // A negative request code, such as the -1 the other entry points pass, starts the activity
        // without waiting for a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void start(String pCurClientId, String pResult) {
        AccountSdkExtra sAccountSdkExtra = new AccountSdkExtra(pCurClientId);
        String gotoUrl = null;
        try {
            // The result is URL-encoded as UTF-8 into the callback route's data parameter, so
            // characters such as & or # cannot break the fragment URL.
            gotoUrl = "index.html#!/grant_client_callback?data=" + URLEncoder.encode(pResult, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AccountSdkLog.e("transformTokenByClientId: gotoUrl:" + gotoUrl);
        sAccountSdkExtra.url = getLocalOrDevUrl(gotoUrl);
        sAccountSdkExtra.mCurClientId = pCurClientId;
        AccountSdkExtraWrapper.baseLocalWrapper(sAccountSdkExtra);
        // Started from the application context with NEW_TASK, so it needs no caller activity and
        // always opens the visible activity class.
        Intent intent = new Intent(BaseApplication.getApplication(), AccountSdkWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AccountSdkExtra.class.getSimpleName(), sAccountSdkExtra);
        BaseApplication.getApplication().startActivity(intent);
    }

    public static void openUrl(Activity activity, String url) {
        final AccountSdkExtra sSdkExtra = new AccountSdkExtra(AccountSdk.getHostClientId());
        sSdkExtra.url = url;
        // The local-bundle wrapper is not applied, so the url loads exactly as given, with the
        // other defaults from the constructor.
        sSdkExtra.mIsLocalUrl = false;
        start(activity, sSdkExtra, -1);
    }

    @Deprecated
    public static void devOpenDebugUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            url = "http://presdk.account.example/";
        }
        devSetDebugUrl(url);
        openUrl(activity, url);
    }

    @Deprecated
    public static void devSetDebugUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ONLINE_DEV_URL = null;
        } else {
            // A value without a trailing slash gets one. For example, a base ending in "app"
            // becomes "app/", and getLocalOrDevUrl("index.html") then gives ".../app/index.html".
            ONLINE_DEV_URL = url.endsWith("/") ? url : url + "/";
        }
    }

    @Deprecated
    public static String getLocalOrDevUrl(String pUrlPath) {
        return TextUtils.isEmpty(ONLINE_DEV_URL) ?
                "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath("MTAccountWebUI", pUrlPath) : ONLINE_DEV_URL + pUrlPath;
    }

    @Deprecated
    public static String getDevUrl() {
        return ONLINE_DEV_URL;
    }
}
