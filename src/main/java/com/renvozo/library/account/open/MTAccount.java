package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.login.util.AccountSdkLoginCMCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginCTCCUtil;
import com.renvozo.library.account.login.util.AccountSdkLoginUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.webview.core.CommonWebView;

/**
 * The account SDK's facade for the host app: settings, init, the login and account pages, and
 * the signed-in account's token and user. Everything is handed on to AccountSdk and the token
 * store of the host client id.
 */
public class MTAccount {

    /** H5 route of the SMS-code login page. */
    private static final String ROUTE_QUICK_SMS_LOGIN = "#!/login/sms";

    /**
     * Chooses the server environment the SDK talks to.
     */
    public static void setApiVersion(int envType) {
        AccountSdk.setApiVersion(envType);
    }

    public static void setLogPrint(boolean isLogPrint) {
        AccountSdk.setLogPrint(isLogPrint);
    }

    public static void setAccountIsAbroad(boolean isAbroad) {
        AccountSdk.setAccountIsAbroad(isAbroad);
    }

    public static void setAccountUiClient(AccountUIClient client) {
        AccountSdk.setAccountUiClient(client);
    }

    public static void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener listener) {
        AccountSdk.setTopBarMaterialDesignListener(listener);
    }

    /**
     * Starts the SDK (on its executor) for the given channel. The operator one-tap logins take
     * their app credentials from the meta-data ACCOUNT_CMCC_APP_ID / ACCOUNT_CMCC_APP_KEY and
     * ACCOUNT_CTCC_APP_KEY / ACCOUNT_CTCC_APP_SECRET.
     */
    public static void init(Context context, String channel) {
        // The keys go into static fields before AccountSdk.init, so the one-tap utilities have
        // them once init runs. A second init overwrites them.
        AccountSdkLoginCMCCUtil.APP_ID = AccountSdkAppUtils.getMetaStringValue(context, "ACCOUNT_CMCC_APP_ID");
        AccountSdkLoginCMCCUtil.APP_KEY = AccountSdkAppUtils.getMetaStringValue(context, "ACCOUNT_CMCC_APP_KEY");
        AccountSdkLoginCTCCUtil.APPKEY = AccountSdkAppUtils.getMetaStringValue(context, "ACCOUNT_CTCC_APP_KEY");
        AccountSdkLoginCTCCUtil.APPSECRET = AccountSdkAppUtils.getMetaStringValue(context, "ACCOUNT_CTCC_APP_SECRET");
        AccountSdk.init(context, channel);
    }

    /** Opens the login: an operator one-tap page when available, else the account H5 page. */
    public static void login(Context context) {
        AccountSdkLoginUtil.login(context);
    }

    public static void login(Activity activity, String clientId) {
        login(activity, clientId, null);
    }

    /**
     * Opens the account H5 login page for the client id (empty = the host's); params are appended
     * to the page address as given.
     */
    public static void login(Activity activity, String clientId, String params) {
        // Blank clientId resolves to the host client id. params are appended unchanged to the page
        // address.
        AccountSdkWebViewActivity.startAccountFunction(activity, clientIdOrHost(clientId), "", params);
    }

    public static void register(Activity activity, String clientId) {
        AccountSdkWebViewActivity.startRegister(activity, clientIdOrHost(clientId));
    }

    /** Opens an account H5 route such as "#!/client/dispatch?action=...". */
    public static void jump(Activity activity, String route) {
        // jump always uses the host client id.
        AccountSdkWebViewActivity.startAccountFunction(activity, AccountSdk.getHostClientId(), "", route);
    }

    public static void quickSMSLogin(Activity activity) {
        jump(activity, ROUTE_QUICK_SMS_LOGIN);
    }

    /**
     * Only the host client id's session counts; tokens kept for other client ids are not checked.
     */
    public static boolean isLogin() {
        return AccountSdk.isSessionValid(AccountSdk.getHostClientId());
    }

    public static String getAccessToken() {
        return AccountSdk.getAccessToken(AccountSdk.getHostClientId());
    }

    public static long getAccessTokenExpireAt() {
        // The token getters read the stored token of the host client id afresh on each call, so
        // they follow the latest login or logout.
        return token().getExpires_at();
    }

    public static String getRefreshAccessToken() {
        return token().getRefresh_token();
    }

    public static long getRefreshAccessTokenExpireAt() {
        return token().getRefresh_expires_at();
    }

    public static String getUserId() {
        return token().getId_ex();
    }

    /** The signed-in user as the server's user JSON ("" when nobody is signed in). */
    public static String getUserMessage() {
        return token().getUser_ex();
    }

    /**
     * No caching here: each call reads the token store again.
     */
    private static AccountSdkLoginConnectBean token() {
        return AccountSdkTokenKeeperUtils.readAccessToken(AccountSdk.getHostClientId());
    }

    private static String clientIdOrHost(String clientId) {
        // null and "" both fall back to the host. Example: register(activity, "") opens the host's
        // register page.
        return clientId == null || clientId.length() == 0 ? AccountSdk.getHostClientId() : clientId;
    }

    /**
     * Lets the host style the top bar of an account page.
     */
    public interface OnTopBarMaterialDesignListener {
        void onDesign(Activity activity, View topBar);
    }

    /** Third-party platform sign-in done by the host app (QQ, WeChat, Google ...). */
    public static abstract class OnPlatformLoginListener {
        /**
         * The host performs the platform sign-in here. The other callbacks are optional and do
         * nothing unless overridden.
         */
        public abstract void onPlatformLogin(Activity activity, CommonWebView webView, AccountSdkPlatform platform, int requestCode);

        public void onPlatformActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onGoogleActivityResult(Activity activity, CommonWebView webView, AccountSdkPlatform platform, int requestCode, Intent data) {
        }

        public void onActivityDestroy(Activity activity) {
        }
    }

    /**
     * Callbacks from the account H5 page for login start, login success and register success.
     */
    public interface OnWebAccountListener {
        void onWebAccountLogin();

        void onWebAccountLoginSuccess();

        void onWebAccountRegisterSuccess();
    }

    /**
     * onFail reports a check that failed; onException reports a thrown error.
     */
    public interface OnCheckOfflineListener {
        void onSuccess(AccountSdkCheckOfflineBean bean);

        void onFail();

        void onException(Exception e);
    }

    /**
     * onNoLogin reports that no account is signed in; onSuccess says whether the user is adult.
     */
    public interface OnCertificationListener {
        void onNoLogin();

        void onSuccess(boolean adult);

        void onFail();

        void onException(Exception e);
    }

    /** A platform's sign-in token, handed to the H5 page by AccountSdk.loginCompletePost2AccountSdk. */
    public static class PlatformToken {
        private final String accessToken;
        private final String refreshToken;
        /**
         * Kept as the String the platform gave, not parsed.
         */
        private final String expiresIn;

        public PlatformToken(String accessToken, String refreshToken, String expiresIn) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }
    }
}
