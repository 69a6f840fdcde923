/*
 * Base for every command handler. It defines the command host names that the protocol enum matches
 * against, the three hooks a handler implements for a command URI, and a weak link to the receiver
 * that acts on results. Subclasses reach the receiver only through getIDealCallback and skip their
 * action when it returns null. An unbound, cleared or collected receiver therefore turns a command
 * into a no-op instead of a crash.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class AccountSdkJsFunDeal {

    /**
     * The protocol enum's lookup matches host names ignoring case, so the case here need not match
     * what the page sends.
     */
    public static final String JS_HOST_LOGIN_AUTH = "accountLoginAuth";
    public static final String JS_HOST_LOGIN_CONNECTED = "accountLoginConnect";
    // WebView 标题栏接口
    public static final String JS_HOST_WEBVIEW_TITLE = "accountSetWebViewTitle";
    // WebView切换帐号接口
    public static final String JS_HOST_ACCOUNT_SWITCH = "accountSetTitleBarRightButton";
    // WebView账号更新接口
    public static final String JS_HOST_ACCOUNT_UPDATE = "accountUpdateAccountList";
    // close WebView accountCloseWebView
    public static final String JS_HOST_CLOSE_WEBVIEW = "accountCloseWebView";
    // logout accountLogout
    public static final String JS_HOST_LOGOUT = "accountLogout";
    // refresh token accountRefreshAccessToken
    public static final String JS_HOST_REFRESH_TOKEN = "accountRefreshAccessToken";
    // select country code accountSelectCountryCallingCodes
    public static final String JS_HOST_SELECT_COUNTRY_CODE = "accountSelectCountryCallingCodes";
    // select region accountSelectRegion
    public static final String JS_HOST_SELECT_REGION = "accountSelectRegion";
    // select date accountSelectDate
    public static final String JS_HOST_SELECT_DATE = "accountSelectDate";
    // accountRelogin
    public static final String JS_HOST_RELOGIN = "accountRelogin";
    // accountThirdPartyAccountAuthFailed
    public static final String JS_THRID_AUTH_FAILED = "accountThirdPartyAccountAuthFailed";
    //是否显示网页
    public static final String JS_SHOW_WEBVIEW = "accountNeedShowWebView";
    //accountBacking
    public static final String JS_BACK_CONTINE = "accountBacking";
    //accountSafetyVerified
    public static final String JS_SAFETY_VERIFIED = "accountSafetyVerified";
    //accountSafetyVerifiySubmited
    public static final String JS_SAFETY_VERIFIED_SUBMITED = "accountSafetyVerifiySubmited";
    //accountSafetyVerifyUserIgnored
    public static final String JS_SAFETY_VERIFIED_IGNORED = "accountSafetyVerifyUserIgnored";
    //accountNotice
    public static final String JS_ACCOUNT_NOTICE = "accountNotice";
    //accountThirdPartyAccountUnbind
    public static final String JS_ACCOUNT_UNBIND_PLATFORM = "accountThirdPartyAccountUnbind";
    //accountReadyShowWebView
    public static final String JS_ACCOUNT_READ_SHOW_WEBVIEW = "accountReadyShowWebView";
    //accountOpenZmxy
    public static final String JS_ACCOUNT_OPEN_ZM_CERT = "accountOpenZmxy";
    //accountOpenWeBankAuth
    public static final String JS_ACCOUNT_OPEN_WZ_CERT = "accountOpenWeBankAuth";

    // MTCommand web 交互的协议头名称
    public static final String SCHEME_MT_COMMAND = "mtcommand";
    /**
     * Weak so that a handler, which the protocol enum may cache for the life of the process, does
     * not keep its receiver alive.
     */
    protected WeakReference<IDealCallback> mIDealWeakReference;

    /**
     * Empties the existing reference rather than nulling the field. Later getIDealCallback calls
     * return null until a new callback is set.
     */
    public void unBundIDealCallback() {
        if (mIDealWeakReference != null) {
            mIDealWeakReference.clear();
        }
    }

    public IDealCallback getIDealCallback() {
        return (mIDealWeakReference != null) ? mIDealWeakReference.get() : null;
    }

    /**
     * Replaces any previous receiver, so a handler serves one receiver at a time.
     */
    public void setIDealCallback(IDealCallback callback) {
        mIDealWeakReference = new WeakReference<IDealCallback>(callback);
    }

    // javascript 访问和回调
    public abstract void preProcess(Uri param);

    public abstract boolean process(Uri param, Activity activity, CommonWebView webView);

    public abstract void afterProcess(Uri param);

    /**
     * Returns null for a null URI or an absent parameter; otherwise Uri.getQueryParameter gives
     * the decoded first value.
     */
    protected String getParam(Uri uri, String paramName) {
        return uri == null ? null : uri.getQueryParameter(paramName);
    }

    /**
     * Actions a handler can ask its receiver to perform; arguments are passed on as the page sent
     * them.
     */
    public interface IDealCallback {

        public void setWebViewTitle(String title);

        public void onJsRelogin();

        public void selectCountryCallCodes(String data);

        public void selectRegion(String country, String province, String city);

        public void selectDate(String date);

        public void setAccountSwitch(String remove, String text, String disabled);

        public void doKeyCodeBack();

        public void doJsPostMessage(String data);

        public void QQLogin(int code);

        public void WeiBoLogin(int code);

        public void GoogleLogin(int code);

        public void FaceBookLogin(int code);

        public void WeiXinLogin(int code);

        //打开13号段认证引擎
        public void onThirteenCertification();

        /**
         * May receive null values from the query path or empty strings from the JSON path.
         */
        public void updateAccount(String type, String index, String data);

        public void onReadyShowWebView();
    }
}
