/*
 * Refreshes the stored login token against the account API and exchanges the current token for one
 * belonging to another client id, in both cases asynchronously. A public refresh entry point
 * validates the client id and the stored session, then hands the stored token bean to a private
 * method that builds the HTTP request, parses the reply into AccountSdkRefreshTokenBean and, on
 * success, saves a new token bean through AccountSdkTokenKeeperUtils. Results reach the caller
 * only through RefreshTokenCallback codes or ITransformTokenCallback end codes, called from the
 * HTTP callbacks. On some server error codes the stored token is cleared or rewritten into the web
 * cookie instead.
 */
package com.renvozo.library.account.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.StringCallback;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountSdkRefreshTokenUtil {
    /**
     * 需要时刷新token,否则将access_token重新写入Cookie
     */
    public static void refreshToken(String clientId) {
        // An empty client id ends the call quietly, with only a log line, since this overload has
        // no callback to report to.
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            return;
        }
        // Reads through readAccessToken, whereas the callback overload below uses
        // readAccessTokenMultProcess.
        AccountSdkLoginConnectBean tokenBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(tokenBean)) {
            // Only a valid session inside its refresh window goes to the network, with no
            // callback. Otherwise the stored access token, expiry and webview token are written to
            // the cookie again without a request.
            if (AccountSdkTokenKeeperUtils.isInTokenRefreshTime(tokenBean)) {
                AccountSdkLog.d("need refresh");
                refreshToken(tokenBean, null);
            } else {
                //重新设置access_token到Cookie
                AccountSdkAccessTokenManager.getInstance()
                        .writeAccessTokenToCookie(tokenBean.getAccess_token(),
                                tokenBean.getExpires_at(), tokenBean.getWebview_token());
            }

        } else {
            AccountSdkLog.d("token is invalid");
        }
    }

    /**
     * Every early exit here reports a RefreshTokenCallback code. Unlike the overload above, a
     * valid session is refreshed whether or not it is inside its refresh window.
     */
    public static void refreshToken(String clientId, final RefreshTokenCallback callback) {
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_CLIENT_ID, "clientId is null");
            }
            return;
        }
        AccountSdkLoginConnectBean tokenBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(clientId);
        if (!AccountSdkTokenKeeperUtils.isSessionValid(tokenBean)) {
            AccountSdkLog.d("access_token is null");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_ACCESS_TOKEN, "access_token is null");
            }
        } else {
            refreshToken(tokenBean, callback);
        }
    }

    /**
     * Codes 10001 to 10006 are produced by this class itself. When the server returns a meta
     * error, result instead gets the server's own meta code and message.
     */
    public static interface RefreshTokenCallback {
        public static final int CODE_NEW_TOKEN = 10001;
        public static final int CODE_NULL_CLIENT_ID = 10002;
        public static final int CODE_NULL_ACCESS_TOKEN = 10003;
        public static final int CODE_NULL_REFRESH_TOKEN = 10004;
        public static final int CODE_REQUEST_EXCEPTION = 10005;
        public static final int CODE_DATA_EXCEPTION = 10006;

        /**
         * @param code 结果代码 10001＝刷新token成功
         * @param des  描述
         */
        void result(int code, String des);
    }

    /**
     * Shared request path for both public refresh overloads. The bean must be non-null. A missing
     * refresh token is reported before any request is built.
     */
    private static void refreshToken(@NonNull final AccountSdkLoginConnectBean oauthBean, final RefreshTokenCallback callback) {
        if (TextUtils.isEmpty(oauthBean.getRefresh_token())) {
            AccountSdkLog.d("refresh_token is null");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_REFRESH_TOKEN, "refresh_token is null");
            }
            return;
        }
        HttpRequest httpRequest = new HttpRequest();
        //设置请求URL
        httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_REFRESH_TOKEN);
        // The current access token goes both into the Access-Token header and into
        // addCommonParams2Request, alongside the refresh_token parameter.
        httpRequest.putHeader("Access-Token", oauthBean.getAccess_token());

        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams();
        params.put("refresh_token", oauthBean.getRefresh_token());
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, oauthBean.getAccess_token(), params);
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String responseBody) {
                AccountSdkLog.d("refresh token response code: " + statusCode);
                try {
                    AccountSdkRefreshTokenBean tokenBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkRefreshTokenBean.class);
                    if (tokenBean != null) {
                        AccountSdkRefreshTokenBean.ResponseBean responseBean = tokenBean.getResponse();
                        AccountSdkRefreshTokenBean.MetaBean metaBean = tokenBean.getMeta();
                        // Success needs a response object and either no meta block or a meta block
                        // whose error is empty; a meta with error "" still counts as success.
                        if (responseBean != null && (metaBean == null || TextUtils.isEmpty(metaBean.getError()))) {
                            // A fresh bean is filled from the response and stored under
                            // AccountSdk.getAppClientKey(), the key used here whichever client id
                            // started the refresh.
                            AccountSdkLoginConnectBean connectBean = new AccountSdkLoginConnectBean();
                            connectBean.setAccess_token(responseBean.getAccess_token());
                            connectBean.setExpires_at(responseBean.getExpires_at());
                            connectBean.setRefresh_token(responseBean.getRefresh_token());
                            connectBean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
                            connectBean.setRefresh_time(responseBean.getRefresh_time());
                            AccountSdkTokenKeeperUtils.refreshAccessToken(connectBean, AccountSdk.getAppClientKey());
                            if (callback != null) {
                                callback.result(RefreshTokenCallback.CODE_NEW_TOKEN, "get token success");
                            }
                        } else {
                            //10109 或者 10111 时清空本地的AccessToken
                            switch (metaBean.getCode()) {
                                case 10109:
                                case 10111:
                                    AccountSdkTokenKeeperUtils.clear(AccountSdk.getAppClientKey());
                                    break;
                                //10112 不删除AccessToken,将access_token重新写入Cookie
                                case 10112:
                                    AccountSdkAccessTokenManager.getInstance().
                                            writeAccessTokenToCookie(
                                                    oauthBean.getAccess_token(),
                                                    oauthBean.getExpires_at(),
                                                    oauthBean.getWebview_token());
                                    break;
                                default:
                                    break;
                            }
                            if (callback != null) {
                                callback.result(metaBean.getCode(), metaBean.getMsg());
                            }
                        }
                    } else {
                        // Response text that fromJson turns into null is reported as
                        // CODE_DATA_EXCEPTION.
                        if (callback != null) {
                            callback.result(RefreshTokenCallback.CODE_DATA_EXCEPTION, "tokenBean is null");
                        }
                    }
                } catch (Exception e) {
                    // Parsing or storage exceptions are logged and also reported as
                    // CODE_DATA_EXCEPTION, with the exception text as the description.
                    AccountSdkLog.e(e.toString());
                    if (callback != null) {
                        callback.result(RefreshTokenCallback.CODE_DATA_EXCEPTION, e.toString());
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                // Failures at the request level, as opposed to a bad body, map to
                // CODE_REQUEST_EXCEPTION.
                AccountSdkLog.d(e.toString());
                if (callback != null) {
                    callback.result(RefreshTokenCallback.CODE_REQUEST_EXCEPTION, e.toString());
                }
            }
        });
    }

    /**
     * 用当前token换取目标ClientId的token并保存
     *
     * @param accessToken       当前Access-Token
     * @param clientId          当前ClientId
     * @param clientSecret      当前ClientSecret
     * @param toGrantClientId   目标ClientId
     * @param toClientSecret    目标ClientSecret
     * @param transformCallBack 回调
     */
    public static void transformTokenByClientId(String accessToken,
                                                String clientId,
                                                String clientSecret,
                                                String toGrantClientId,
                                                String toClientSecret,
                                                final AccountSdk.ITransformTokenCallback transformCallBack) {
        // End codes reported to the callback: 0 means the token was stored, -1 a request
        // exception, -2 a null parse or a thrown exception, -3 missing response data, -4 a web
        // page opened instead. Server meta codes are passed through unchanged.
        HttpRequest httpRequest = new HttpRequest();
        //设置请求URL
        httpRequest.setUrl(AccountSdk.getEnvApiHost() + AccountSdkHttpUtils.URL_GRANT_TOKEN);
        httpRequest.putHeader("Access-Token", accessToken);

        // Common parameters are built for the given source client id rather than the default one,
        // then both client secrets and the target id are added.
        HashMap<String, String> params = AccountSdkHttpUtils.getCommonHttpParams(clientId);
        params.put("client_secret", clientSecret);
        params.put("to_grant_client_id", toGrantClientId);
        params.put("to_grant_client_secret", toClientSecret);
        AccountSdkHttpUtils.addCommonParams2Request(httpRequest, false, accessToken, params);
        // onTransformStart fires before the request is queued, so a caller sees the start even
        // when the request then fails.
        if (transformCallBack != null) {
            transformCallBack.onTransformStart();
        }
        AccountSdkHttpUtils.getInstance().requestAsync(httpRequest, new StringCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String responseBody) {
                AccountSdkLog.d("transform token response code: " + statusCode);
                try {
                    AccountSdkRefreshTokenBean tokenBean = AccountSdkJsonUtil.fromJson(responseBody, AccountSdkRefreshTokenBean.class);
                    if (tokenBean != null) {
                        AccountSdkRefreshTokenBean.ResponseBean responseBean = tokenBean.getResponse();
                        AccountSdkRefreshTokenBean.MetaBean metaBean = tokenBean.getMeta();
                        if (responseBean != null && (metaBean == null || TextUtils.isEmpty(metaBean.getError()))) {
                            // A successful reply without an access token is treated as a page to
                            // show: the body is parsed again as raw JSON, and its "response"
                            // object is passed whole to the web view. The callback then gets -4,
                            // or -3 if that object is absent.
                            if(TextUtils.isEmpty(responseBean.getAccess_token())) {//当access_token为空时，用response打开网页
                                JSONObject jsonObject = new JSONObject(responseBody).optJSONObject("response");
                                if (jsonObject != null) {
                                    AccountSdkWebViewActivity.start(AccountSdk.getAppClientKey(), jsonObject.toString());
                                    if (transformCallBack != null) {
                                        transformCallBack.onTransFormEnd(-4, null);
                                    }
                                } else {
                                    if (transformCallBack != null) {
                                        transformCallBack.onTransFormEnd(-3, null);
                                    }
                                }
                            } else {
                                AccountSdkLoginConnectBean connectBean = new AccountSdkLoginConnectBean();
                                connectBean.setAccess_token(responseBean.getAccess_token());
                                connectBean.setExpires_at(responseBean.getExpires_at());
                                connectBean.setRefresh_token(responseBean.getRefresh_token());
                                connectBean.setRefresh_expires_at(responseBean.getRefresh_expires_at());
                                connectBean.setRefresh_time(responseBean.getRefresh_time());
                                // Unlike the refresh path, the new token is stored under the
                                // target client id, toGrantClientId, not the app client key.
                                AccountSdkTokenKeeperUtils.refreshAccessToken(connectBean, toGrantClientId);
                                if (transformCallBack != null) {
                                    transformCallBack.onTransFormEnd(0, null);
                                }
                            }
                        } else {
                            if (metaBean != null) {
                                if (transformCallBack != null) {
                                    // The error field is passed on here, whereas the refresh path
                                    // forwards the meta msg.
                                    transformCallBack.onTransFormEnd(metaBean.getCode(), metaBean.getError());
                                }
                            } else {
                                if (transformCallBack != null) {
                                    transformCallBack.onTransFormEnd(-3, "response data is null");
                                }
                            }
                        }
                    } else {
                        if (transformCallBack != null) {
                            transformCallBack.onTransFormEnd(-2, "tokenBean is null");
                        }
                    }
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString());
                    if (transformCallBack != null) {
                        // Uses getMessage rather than toString, so the description may be null.
                        transformCallBack.onTransFormEnd(-2, e.getMessage());
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLog.d(e.toString());
                if (transformCallBack != null) {
                    transformCallBack.onTransFormEnd(-1, e.getMessage());
                }
            }
        });
    }

}
