/*
 * Passes a web page's request for third-party sign-in to the host and builds the strings sent back
 * afterwards. process reads a type and a numeric action, either through AccountSdkMTScript when
 * the call has a handler code or from the URI query. dealJsWithAction then routes the type to the
 * matching IDealCallback method. The static helpers format the result: action 0 gives a query
 * string for a login_callback route, and any other action gives a JSON-style fragment dispatched
 * to WebviewJsBridge.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 唤起授权登录
 */
public class AccountSdkJsFunLoginAuth extends AccountSdkJsFunDeal {
    /**
     * Only ACTION_LOGIN is tested by value; every other code takes the bind path in the builders
     * below.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_BIND = 1;
    public static final int ACTION_CHANG_BIND = 2;
    public static final int ACTION_VERIFY_BIND = 3;
    private static final String LOGIN_TYPE = "type";
    private static final String LOGIN_WEIBO = "weibo";
    private static final String LOGIN_QQ = "qq";
    private static final String LOGIN_WECHAT = "wechat";
    private static final String LOGIN_ACTION = "action";
    private static final String LOGIN_FACEBOOK = "facebook";
    private static final String LOGIN_GOOGLE = "google";

    @Override
    public void preProcess(Uri uri) {

    }

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        // With a handler code the parameters arrive later through the callback; without one they
        // are read from the URI at once. Either way process returns true, even when nothing is
        // dispatched.
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        if (script.hasHandlerCode()) {
            script.processParams(script.new MTScriptParamsCallback<Model>(Model.class) {
                @Override
                public void onReceiveValue(Model model) {
                    if (model != null) {
                        dealJsWithAction(model.type, model.action);
                    }
                }
            });
        } else {
            String type = getParam(uri, LOGIN_TYPE);
            String action = getParam(uri, LOGIN_ACTION);
            dealJsWithAction(type, action);
        }
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {

    }

    /**
     * Does nothing when type is empty. A missing or non-numeric action falls back to 0, the login
     * action: action "2" gives 2, and "abc" gives 0. Types other than the five listed are ignored,
     * and nothing is called when no IDealCallback is set.
     */
    private void dealJsWithAction(String type, String action) {
        if (!TextUtils.isEmpty(type)) {
            int actionCode = 0;
            if (!TextUtils.isEmpty(action)) {
                try {
                    actionCode = Integer.valueOf(action);
                } catch (NumberFormatException ignored) {
                }
            }
            AccountSdkLog.d("loginAction:" + actionCode);
            IDealCallback iDealCallback = getIDealCallback();
            switch (type) {
                case LOGIN_WEIBO:
                    if (iDealCallback != null) {
                        iDealCallback.WeiBoLogin(actionCode);
                    }
                    break;
                case LOGIN_FACEBOOK:
                    if (iDealCallback != null) {
                        iDealCallback.FaceBookLogin(actionCode);
                    }
                    break;
                case LOGIN_QQ:
                    if (iDealCallback != null) {
                        iDealCallback.QQLogin(actionCode);
                    }
                    break;
                case LOGIN_WECHAT:
                    if (iDealCallback != null) {
                        iDealCallback.WeiXinLogin(actionCode);
                    }
                    break;
                case LOGIN_GOOGLE:
                    if (iDealCallback != null) {
                        iDealCallback.GoogleLogin(actionCode);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * An empty root becomes " '' ". Any non-login action returns the bridge script at once. For
     * login, the dev URL wins over url: with no dev URL, url "U" and root "a=1" give
     * "U#!/login_callback?a=1". With neither URL set, the result is an empty string.
     */
    public static String getRequestSuccessJsStr(String root, int actionCode, String url, Context context) {
        if (TextUtils.isEmpty(root)) {
            root = " '' ";
        }
        String requestUrl = "";
        if (actionCode != ACTION_LOGIN) {
            return AccountSdkJsFunLoginAuth.getBindCallbackJsPostData(root);
        }

        if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            requestUrl = AccountSdkWebViewActivity.getDevUrl() + "#!/login_callback?" + root;
        } else if (!TextUtils.isEmpty(url)) {
            requestUrl = url + "#!/login_callback?" + root;
        }
        return requestUrl;
    }

    /**
     * Wraps root in braces, so root must be a fragment without its own braces, such as the output
     * of getBindCallbackStrWithParams.
     */
    private static String getBindCallbackJsPostData(String root) {
        return "javascript:WebviewJsBridge.dispatchEvent('_account_third_party_callback_dispatch_', {" + root + "});";
    }

    /**
     * The values are not encoded, and a null argument appears as the text null.
     */
    public static String getLoginConnectStrWithParams(String external_token, String refresh_token,
                                                      String expires_in, String platform) {
        return "external_token=" + external_token + "&" +
                "refresh_token=" + refresh_token + "&" +
                "expires_in=" + expires_in + "&" +
                "platform=" + platform;
    }

    /**
     * Builds the members of a JSON object without the outer braces, and nulls become empty
     * strings. For example, action 1 with platform "qq" and null tokens gives
     * "action":1,"platform":"qq", "external_token": "", and so on.
     */
    public static String getBindCallbackStrWithParams(int actionCode, String external_token,
                                                      String refresh_token, String expires_in,
                                                      String platform) {
        return "\"action\":" + actionCode + "," +
                "\"platform\":\"" + getRightStringIfEmpty(platform) + "\", " +
                "\"external_token\": \"" + getRightStringIfEmpty(external_token) + "\"," +
                "\"expires_in\":\"" + getRightStringIfEmpty(expires_in) + "\"," +
                "\"refresh_token\":\"" + getRightStringIfEmpty(refresh_token) + "\"";
    }

    private static String getRightStringIfEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Uses the same split as getRequestSuccessJsStr: the query string for ACTION_LOGIN and the
     * brace-less fragment for any other code.
     */
    public static String getCallbackJsData(int actionCode, String external_token, String refresh_token,
                                           String expires_in, String platform) {
        String params;
        if (actionCode == ACTION_LOGIN) {
            params = getLoginConnectStrWithParams(external_token, refresh_token, expires_in, platform);
        } else {
            params = getBindCallbackStrWithParams(actionCode, external_token, refresh_token, expires_in, platform);
        }
        return params;
    }


    public static class Model implements UnProguard {
        public String type;
        public String action;
    }
}
