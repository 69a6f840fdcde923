/*
 * Maps each command host string to the handler class that serves it, and keeps at most one lazily
 * created handler per constant. A caller finds a constant with setHost, then asks it for its
 * handler with getSchemeProcessor. Enum constants live for the whole process, so each handler
 * object is shared by every page that sends that command. clearCallBack walks all constants and
 * drops the weak callback link of each handler already created; handlers never created are left
 * alone.
 */
package com.renvozo.library.account.protocol;

import android.support.annotation.Nullable;

public enum AccountSdkCommandProtocol {
    //各个导出类的命令调用 id 域名
    LOGIN_AUTHORIZATION(AccountSdkJsFunDeal.JS_HOST_LOGIN_AUTH, AccountSdkJsFunLoginAuth.class),
    LOGIN_CONNECTED(AccountSdkJsFunDeal.JS_HOST_LOGIN_CONNECTED,
            AccountSdkJsFunLoginConnected.class),
    WEBVIEW_TITLE(AccountSdkJsFunDeal.JS_HOST_WEBVIEW_TITLE, AccountSdkJsFunWebViewTitle.class),
    ACCOUNT_SWITCH(AccountSdkJsFunDeal.JS_HOST_ACCOUNT_SWITCH,
            AccountSdkJsFunAccountSwitch.class),
    ACCOUNT_UPDATE(AccountSdkJsFunDeal.JS_HOST_ACCOUNT_UPDATE,
            AccountSdkJsFunAccountUpdate.class),
    LOGIN_CLOSE_WEBVIEW(AccountSdkJsFunDeal.JS_HOST_CLOSE_WEBVIEW,
            AccountSdkJsFunCloseWebView.class),
    LOGOUT(AccountSdkJsFunDeal.JS_HOST_LOGOUT, AccountSdkJsFunLogout.class),
    REFRESH_TOKEN(AccountSdkJsFunDeal.JS_HOST_REFRESH_TOKEN, AccountSdkJsFunRefreshToken.class),
    SELECT_COUNTRY_CODE(AccountSdkJsFunDeal.JS_HOST_SELECT_COUNTRY_CODE,
            AccountSdkJsFunSelectCountryCodes.class),
    SELECT_REGION(AccountSdkJsFunDeal.JS_HOST_SELECT_REGION, AccountSdkJsFunSelectRegion.class),
    SELECT_DATE(AccountSdkJsFunDeal.JS_HOST_SELECT_DATE, AccountSdkJsFunSelectDate.class),
    RELOGIN(AccountSdkJsFunDeal.JS_HOST_RELOGIN, AccountSdkJsRelogin.class),
    THIRD_AUTH_FAILED(AccountSdkJsFunDeal.JS_THRID_AUTH_FAILED,
            AccountSdkJsThirdAuthFaild.class),
    SHOW_WEBVIEW(AccountSdkJsFunDeal.JS_SHOW_WEBVIEW, AccountSdkJsShowWebview.class),
    JS_BACK(AccountSdkJsFunDeal.JS_BACK_CONTINE, AccountSdkJsBackContinue.class),
    SAFETY_VERIFIED(AccountSdkJsFunDeal.JS_SAFETY_VERIFIED, AccountSdkJsSafetyVerified.class),
    SAFETY_VERIFIED_SUBMITED(AccountSdkJsFunDeal.JS_SAFETY_VERIFIED_SUBMITED,
            AccountSdkJsSafetyVerifiySubmited.class),
    SAFETY_VERIFIED_IGNORED(AccountSdkJsFunDeal.JS_SAFETY_VERIFIED_IGNORED,
            AccountSdkJsSafetyVerifiyIgnored.class),
    ACCOUNT_NOTICE(AccountSdkJsFunDeal.JS_ACCOUNT_NOTICE, AccountSdkJsFunAccountNotice.class),
    ACCOUNT_UNBIND_PLATFORM(AccountSdkJsFunDeal.JS_ACCOUNT_UNBIND_PLATFORM,
            AccountSdkThirdPartyAccountUnbind.class),
    ACCOUNT_READY_SHOW_WEBVIEW(AccountSdkJsFunDeal.JS_ACCOUNT_READ_SHOW_WEBVIEW,
            AccountSdkJsFunReadyShowWebView.class),
    ACCOUNT_OPEN_ZM_CERT(AccountSdkJsFunDeal.JS_ACCOUNT_OPEN_ZM_CERT,
            AccountSdkJsOpenZMCert.class),
    ACCOUNT_OPEN_WZ_CERT(AccountSdkJsFunDeal.JS_ACCOUNT_OPEN_WZ_CERT,
            AccountSdkJsOpenWZCert.class);

    /**
     * Command name as the page sends it, compared ignoring case.
     */
    private String mHost;
    /**
     * Cached handler; stays null until the first successful getSchemeProcessor call.
     */
    private AccountSdkJsFunDeal mSchemeProcessor;
    private Class<? extends AccountSdkJsFunDeal> mSchemeProcessorCls;

    /**
     * Only the class is stored, so no handler object exists for a command until it is first asked
     * for.
     */
    AccountSdkCommandProtocol(String host,
            Class<? extends AccountSdkJsFunDeal> schemeProcessorCls) {
        mHost = host;
        mSchemeProcessorCls = schemeProcessorCls;

    }

    /**
     * A lookup, not a setter: returns the first constant whose host equals the argument ignoring
     * case, and null when none matches. For example, "ACCOUNTNOTICE" gives ACCOUNT_NOTICE. The
     * argument is lowercased, so it must not be null.
     */
    public static AccountSdkCommandProtocol setHost(String host) {
        for (AccountSdkCommandProtocol protocol : AccountSdkCommandProtocol.values()) {
            if (protocol.mHost.toLowerCase().equals(host.toLowerCase())) {
                return protocol;
            }
        }
        return null;
    }

    public static void clearCallBack() {
        for (AccountSdkCommandProtocol protocol : AccountSdkCommandProtocol.values()) {
            protocol.unbindCallBack();
        }
    }

    /**
     * 生成命令调用的逻辑处理类
     */
    @Nullable
    public AccountSdkJsFunDeal getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        } else if (mSchemeProcessorCls != null) {
            // newInstance needs a public no-argument constructor. If creation throws, the trace is
            // printed, the field stays null and null is returned, and the next call tries again.
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSchemeProcessor;
    }

    /**
     * Clears only the weak link; the handler itself stays cached for reuse.
     */
    public void unbindCallBack() {
        if (mSchemeProcessor != null) {
            mSchemeProcessor.unBundIDealCallback();
        }
    }
}
