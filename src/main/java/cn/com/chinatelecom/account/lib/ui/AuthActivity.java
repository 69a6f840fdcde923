/*
 * Runs a login page inside a full-screen WebView and gives that page a JavaScript bridge. Through
 * the bridge the page fetches and caches access codes, encrypts request parameters, decrypts the
 * auth response, reports events and hands a result code to CtAuth.setLoginResult. onCreate reads
 * credentials and display options from the intent, builds device headers, sets up the WebView and
 * derives a signing key, then loads the login URL or a bundled fallback page. Navigation and the
 * preGetMobile call share one URL gate: the domain list check or isAllowedUrl. Replies reach the
 * page as delayed "javascript:preGetMobileUtil.callBackGetMobile('...')" loads. decryptResult
 * leaves a pending result that autoLoginSuccess later hands out.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.R;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.params.AuthParamsCipher;
import cn.com.chinatelecom.account.lib.net.DeviceHeaderBuilder;
import cn.com.chinatelecom.account.lib.response.ResponseParser;
import cn.com.chinatelecom.account.lib.manage.CodeRequestManager;
import cn.com.chinatelecom.account.lib.manage.DomainChecker;
import cn.com.chinatelecom.account.lib.manage.EventReporter;
import cn.com.chinatelecom.account.lib.manage.JsBridgeController;
import cn.com.chinatelecom.account.lib.manage.LoginUrlProvider;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.utils.DefaultShared;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.DeviceUtil;
import cn.com.chinatelecom.account.lib.utils.ScreenUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;
import cn.com.chinatelecom.account.lib.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.utils.WebUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields let static callers reach the live screen: closeActivity uses instance and
 * closeLoadingView uses sharedWebView. onDestroy clears both, and a second instance replaces the
 * first in each.
 */
public class AuthActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while a screen is alive.
     */
    private static AuthActivity instance = null;

    /**
     * Always this activity, assigned in onCreate; bridge methods and the WebView client use it for
     * preferences, system services and device queries.
     */
    private Context context;

    private final static String TAG = AuthActivity.class.getSimpleName();

    /**
     * ClientKit的容器
     */
    private LinearLayout rootLayout = null;

    /**
     * WebView加载时间条
     */
    private ProgressBar progressBar;

    /**
     * Owned by this activity and destroyed in onDestroy; the bridge methods load their callback
     * scripts into it.
     */
    private WebView webView = null;

    /**
     * Receives page progress together with the bar created in setupWebView.
     */
    private ProgressChromeClient chromeClient;

    /**
     * 应用ID
     */
    private String appId = null;

    /**
     * Read from the intent; signKey, the unique id in getClientInitData, encryptParams and every
     * report are derived from it.
     */
    private String appSecret = null;

    /**
     * Comes from LoginUrlProvider and may be empty. It is the target of back presses on error or
     * login pages, the base for relative redirects, and it decides where the error page is taken
     * from.
     */
    private String loginUrl;

    /**
     * 设备信息
     */
    private Map<String, String> deviceInfo = null;
    /**
     * authTypeCode and reportType go into every reportEvent call as its authType and dataMethod
     * arguments.
     */
    private String authTypeCode = "2";
    private String channelCode = "3";
    private String stageCode = "4";
    private String reportType = "3";
    /**
     * Starts empty and is replaced by each onUpload callback; reportEvent copies its fields into
     * the report, except on the rejected-domain path, which passes null.
     */
    private UploadMessage uploadMessage = new UploadMessage();
    /**
     * Derived from appSecret in onCreate; encryptParams derives it again if it is still empty, and
     * decryptResult uses it to parse the server response.
     */
    private String signKey;
    /**
     * These display options come straight from the intent and reach the page unchanged through
     * getClientInitData; any option missing from the intent stays null.
     */
    private String hideTop;
    private String agreementText;
    private String hideAutoHeader;
    private String loginBtnText;
    private String agreementLoginText;
    private String otherLoginwayText;
    private String eServiceText;
    private String autoLoginTitleText;

    /**
     * Written by decryptResult only on a full success, then consumed and cleared by
     * autoLoginSuccess; any later failed decrypt resets it to null.
     */
    private AuthResultModel pendingResult = null;
    /**
     * Static so that closeLoadingView can run page script without holding an instance.
     */
    private static WebView sharedWebView = null;
    /**
     * Tracks the page being loaded; preGetMobile checks it against the URL gate before it requests
     * a code.
     */
    private String currentUrl = null;
    /**
     * Created only on Lollipop and later, and released in onDestroy under the same version check.
     */
    private JsBridgeController jsBridgeController = null;
    /**
     * Written by the page through the loginWay bridge call; being static, it outlives this
     * instance.
     */
    private static String loginWay = "";

    /**
     * Order matters here. The layout must be the content view before setupWebView, because the
     * progress bar is added to its parent. deviceInfo must be built before setupWebView, because
     * it is appended to the user agent there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // 创建layout容器
        rootLayout = new LinearLayout(this);
        // The content view is set before setupWebView so that layout.getParent() is the window's
        // content frame.
        setContentView(rootLayout);
        context = this;
        Intent intent = this.getIntent();
        // With no intent, credentials and display options all stay null.
        if (intent != null) {
            appId = intent.getStringExtra("appId");
            appSecret = intent.getStringExtra("appSecret");
            hideTop = intent.getStringExtra("hideTop");
            agreementText = intent.getStringExtra("agreementText");
            hideAutoHeader = intent.getStringExtra("hideAutoHeader");
            loginBtnText = intent.getStringExtra("loginBtnText");
            agreementLoginText = intent.getStringExtra("agreementLoginText");
            otherLoginwayText = intent.getStringExtra("otherLoginwayText");
            eServiceText = intent.getStringExtra("eServiceText");
            autoLoginTitleText = intent.getStringExtra("autoLoginTitleText");
        }
        deviceInfo = DeviceHeaderBuilder.buildHeaders(context);

        // A failure in setup or key creation is only logged; signKey then stays null until
        // encryptParams retries it.
        try {
            setupWebView(rootLayout);
            signKey = CryptoUtil.createKey(appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // LoginUrlProvider is asked for the page to show; an empty result makes loadInitialPage
        // use the bundled auto-login page.
        loginUrl = LoginUrlProvider.getLoginUrl();
        loadInitialPage();
        // The extra bridge controller is optional: on older versions or on failure, the page still
        // has the JSKitOnClient interface.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && webView != null) {
            try {
                jsBridgeController = new JsBridgeController();
                jsBridgeController.attach(context, AuthActivity.this, webView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the WebView and the progress bar, hardens the settings, registers the bridge and
     * installs the client that gates navigation and shows the error page.
     */
    private void setupWebView(final LinearLayout layout) {
        webView = new WebView(this);
        sharedWebView = webView;
        ViewGroup.LayoutParams params_webView = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params_webView);
        // The WebView starts fully transparent, and onPageFinished turns the layout white once a
        // page has loaded.
        webView.setBackgroundColor(0x00000000);
        webView.setVerticalScrollBarEnabled(false);

        // WebView加载时间条
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        try {
            progressBar.setIndeterminate(false);
            progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient));
            // The bar is 7 px high and is added to the layout's parent, so it sits beside the
            // layout rather than inside it; a missing parent throws, and the catch below swallows
            // it.
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
            ((ViewGroup) layout.getParent()).addView(progressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.addView(webView);

        final WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // A fixed text zoom of 100 keeps page text from following the system font scale.
            webSettings.setTextZoom(100);
        }
        // The device header text is appended to the default user agent, for example the default
        // string plus WebUtil.buildUserAgent(deviceInfo); with no headers the user agent is left
        // unchanged.
        if (deviceInfo != null && deviceInfo.size() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(webSettings.getUserAgentString());
            sb.append(WebUtil.buildUserAgent(deviceInfo));
            webSettings.setUserAgentString(sb.toString());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP sub-resources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs cannot read content from other origins.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Script on the page calls the inner class as JSKitOnClient.methodName(...), and only its
        // @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(new JSKitOnClient(), "JSKitOnClient");

        chromeClient = new ProgressChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // These interface names are removed because some older platform versions inject them
            // into every WebView.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start updates currentUrl, so redirects also move the preGetMobile
                // gate.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Runs after every load, error pages included.
                layout.setBackgroundColor(Color.WHITE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("file"))
                        && !url.contains("..")
                        && (DomainChecker.isAllowedDomain(url, DomainChecker.getDomainList(context), true)
                        || AuthActivity.isAllowedUrl(url))) {
                    currentUrl = url;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This newer-API overload only defers to the default handling; the error page
                // comes from the four-argument callback below and from SSL errors.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showErrorPage(view);
            }

            // The method returns early when the WebView is already on an error page, so a failing
            // error page cannot reload itself in a loop.
            private void showErrorPage(WebView view) {
                try {
                    String url = view.getUrl();
                    if (!TextUtils.isEmpty(url) && url.contains("/error.html")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A login URL under the app's files directory means the pages came from a
                    // local unpacked folder, and that folder's own error page is preferred.
                    String localLoginUrl = "file://"
                            + context.getFilesDir().getPath();
                    // 登录页来自本地解压目录时，优先加载同目录下的错误页
                    if (loginUrl.startsWith(localLoginUrl)) {
                        // The stored folder path is joined directly to "error.html", so it must
                        // end with a separator.
                        String unzipPath = DefaultShared.getString(context, "unZipPath_new32", "");
                        if (!TextUtils.isEmpty(unzipPath)) {
                            view.loadUrl("file://" + unzipPath + "error.html");
                        } else {
                            // When no folder is stored, the bundled asset copy of the error page
                            // is used.
                            view.loadUrl("file:///android_asset/ctares/error.html");
                        }
                    } else {
                        view.loadUrl("file:///android_asset/ctares/error.html");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure here, such as a null loginUrl, falls back to the bundled error
                    // page.
                    view.loadUrl("file:///android_asset/ctares/error.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // An SSL error shows the same error page as a load failure.
                showErrorPage(view);
            }
        });
    }

    /**
     * currentUrl is set before the load so that preGetMobile can pass its gate even before
     * onPageStarted fires; when loginUrl is empty, the bundled auto-login page is shown instead.
     */
    private void loadInitialPage() {
        if(webView != null && !TextUtils.isEmpty(loginUrl)) {
            currentUrl = loginUrl;
            webView.loadUrl(loginUrl);
        } else if (webView != null) {
            currentUrl = "file:///android_asset/ctares/auto_login.html";
            webView.loadUrl("file:///android_asset/ctares/auto_login.html");
        }
    }

    /**
     * Runs the page function closePopupForSdk in the most recently created WebView; after
     * onDestroy it does nothing.
     */
    public static void closeLoadingView() {
        if (sharedWebView != null) {
            try {
                sharedWebView.loadUrl("javascript:closePopupForSdk()");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With history, the error, login and SMS login pages reload loginUrl rather than stepping
     * back, the auto-login page ends with code -8997002, and any other page goes back one step.
     * Without history, it also ends with -8997002. With history but a null URL, nothing happens.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            String url = webView.getUrl();
            if (url != null) {
                if (url.contains("/error.html") || url.contains("/login.html")
                        || url.contains("/sms_login.html")) {
                    webView.loadUrl(loginUrl);
                } else if (url.contains("/auto_login.html")) {
                    finishWithCode(-8997002);
                } else {
                    webView.goBack();
                }
            }
        } else {
            finishWithCode(-8997002);
        }
    }

    /**
     * The static references are cleared first, so the static helpers stop reaching this screen
     * before the WebView is destroyed. Views are detached before destroy.
     */
    @Override
    protected void onDestroy() {
        instance = null;
        sharedWebView = null;
        try {
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && jsBridgeController != null) {
            try {
                jsBridgeController.release();
                jsBridgeController = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * The page calls these bridge methods; where a method parses its argument, the argument is
     * JSON text, and invalid JSON is logged and otherwise ignored.
     */
    class JSKitOnClient {

        @JavascriptInterface
        public void methodWithJsonPara(String params) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    // -5000 只提示消息，其余结果码作为登录结果返回
                    if (-5000 == json.optInt("result")) {
                        if (!TextUtils.isEmpty(json.optString("msg"))) {
                            ToastUtil.show(context, json.optString("msg"));
                        }
                    } else {
                        finishWithCodeAndMessage(json.optInt("result"), json.optString("msg"));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        @JavascriptInterface
        @Deprecated
        public void loginSuccess(String _json) {
        }

        @JavascriptInterface
        public void loginWay(String params) {
            try {
                JSONObject json = new JSONObject(params);
                if (json != null) {
                    loginWay = json.optString("loginWay");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callClientKeyBoard(String params) {
            // The bridge calls in on its own thread, and the web view takes calls only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.requestFocus(WebView.FOCUS_DOWN);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        imm.isActive();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideClientKeyBoard() {
            ScreenUtil.hideKeyboard(context);
        }

        @JavascriptInterface
        public int getScreenHeight() {
            // Returns the screen height minus the status bar, converted from pixels to dp by
            // ScreenUtil.pxToDp and truncated by the int cast, so 753.9 becomes 753.
            return (int) ScreenUtil.pxToDp(context, (ScreenUtil.getScreenHeight(AuthActivity.this) - ScreenUtil.getStatusBarHeight(AuthActivity.this)));
        }

        @JavascriptInterface
        public String getAccessCodeData() {
            CodeResultModel resp = CodeRequestManager.getLastCodeResult();
            JSONObject jobj = new JSONObject();
            if (resp != null) {
                try {
                    jobj.put("accessCode", resp.acode);
                    jobj.put("accessCodeVaildTime", resp.mExpiredTime);
                    jobj.put("encryptMobile", resp.number);
                    jobj.put("accessOperator", resp.operatorType);
                    jobj.put("accessCodeCreateTime", resp.mSaveTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jobj.toString();
        }

        @JavascriptInterface
        public void delAccessCodeData() {
            // Clears the cached code so that a later getAccessCodeData returns "{}".
            CodeRequestManager.setLastCodeResult(null);
        }

        @JavascriptInterface
        public String encryptParams(String params) {
            // params为JSON字符串，包括accessCode、networkAuthParams
            String ret = "";
            try {
                params = TextUtils.isEmpty(params) ? "" : params;
                JSONObject json = new JSONObject(params);
                String acode = json.getString("accessCode");
                String netWorkAuthParams = json.getString("networkAuthParams");
                if (TextUtils.isEmpty(signKey)) {
                    signKey = CryptoUtil.createKey(appSecret);
                }
                ret = AuthParamsCipher.encryptParams(AuthActivity.this, appId, appSecret, acode, true, signKey, netWorkAuthParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @JavascriptInterface
        public String decryptResult(String params) {
            AuthResultBean bean = ResponseParser.parseAuthResult(TextUtils.isEmpty(params) ? "" : params, signKey);
            String ret;
            if (bean != null && bean.result == 0 && !TextUtils.isEmpty(bean.accessToken)
                    && !TextUtils.isEmpty(bean.openId)) {
                pendingResult = AuthResultBean.toAuthResultModel(bean);
                JSONObject json = WebUtil.buildResultJson(0, bean.status, WebUtil.formatPhone(bean.desenPhone),
                        StateCodeDescription.getCodeDescription(0), DeviceUtil.getNetworkType(context), false,
                        DeviceUtil.getDeviceInfo(context), "");
                String resultCode;
                String resultMessage;
                if (bean != null) {
                    resultCode = "" + bean.result;
                    resultMessage = bean.msg;
                } else {
                    resultMessage = "";
                    resultCode = "";
                }
                // The success report passes the formatted phone as its type argument and the
                // server message as both its result and free-text messages.
                reportEvent(context, appId, appSecret, "networkWAuth.do", authTypeCode, resultCode, resultMessage,
                        WebUtil.formatPhone(bean.desenPhone), resultMessage, reportType, uploadMessage);
                // Confirmation runs after the report and before the JSON is returned to the page.
                CodeRequestManager.confirmAuth(context, appId, appSecret, bean);
                ret = json.toString();
            } else {
                pendingResult = null;
                String resultCode;
                String resultMessage;
                if (bean != null) {
                    resultCode = "" + bean.result;
                    resultMessage = bean.msg;
                } else {
                    resultMessage = "";
                    resultCode = "";
                }
                // The failure report leaves the type and result-message arguments empty and puts
                // the server message in the free-text slot.
                reportEvent(context, appId, appSecret, "networkWAuth.do", authTypeCode, resultCode, "", "",
                        resultMessage, reportType, uploadMessage);
                int errorCode = -710001;
                if (bean != null) {
                    if (bean.result == 0) {
                        errorCode = -710001;
                    } else {
                        errorCode = bean.result;
                    }
                }
                ret = WebUtil.buildResultJson(errorCode, "", "", StateCodeDescription.getCodeDescription(errorCode),
                        DeviceUtil.getNetworkType(context), false, DeviceUtil.getDeviceInfo(context), "").toString();
            }
            return ret;
        }

        @JavascriptInterface
        public String getClientInitData() {
            String uniqueId = AuthParamsCipher.getUniqueId(context, appSecret);
            CodeResultModel resp = CodeRequestManager.getLastCodeResult();
            return WebUtil.buildClientInitData(context, appId, uniqueId, hideTop, hideAutoHeader, agreementText, "",
                    "autoLogin", "false", loginBtnText, agreementLoginText, otherLoginwayText, eServiceText, autoLoginTitleText, resp);
        }

        @JavascriptInterface
        public String getDeviceData() {
            // Returns AuthParamsCipher's device data for the page.
            return AuthParamsCipher.getDeviceData(context);
        }

        @JavascriptInterface
        public void basicLoginCallBack(String clickType) {
            AuthResultModel result = new AuthResultModel();
            if (!TextUtils.isEmpty(clickType) && clickType.equals("triggerByClick")) {
                result.result = -89940141;
                result.msg = StateCodeDescription.getCodeDescription(-89940141);
            } else if (!TextUtils.isEmpty(clickType) && clickType.equals("triggerByAuto")){
                result.result = -899405;
                result.msg = StateCodeDescription.getCodeDescription(-899405);
            }
            CtAuth.setLoginResult(result, true, AuthActivity.this);
        }

        @JavascriptInterface
        public void goToAgreementUrl(String type) {
            AuthResultModel result = new AuthResultModel();
            if (!TextUtils.isEmpty(type) && type.equals("0")) {
                result.result = -89940143;
                result.msg = StateCodeDescription.getCodeDescription(-89940143);
            } else if (!TextUtils.isEmpty(type) && type.equals("1")){
                result.result = -89940144;
                result.msg = StateCodeDescription.getCodeDescription(-89940144);
            }
            CtAuth.setLoginResult(result, true, AuthActivity.this);
        }

        @JavascriptInterface
        public void autoLoginSuccess() {
            CodeRequestManager.setLastCodeResult(null);
            if (pendingResult != null) {
                finishWithResult(pendingResult);
            } else {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", -8102);
                    result.put("msg", StateCodeDescription.getCodeDescription(-8102));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                org.json.JSONObject loginSuccessCallBackJsonObject = result;
                // The JSON text goes to the page function as a single-quoted string argument,
                // which the page must parse.
                String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('"
                        + ((loginSuccessCallBackJsonObject != null) ? loginSuccessCallBackJsonObject.toString() : "")
                        + "'"
                        + ")";
                // The script is loaded after a 200 ms delay, as every callback in this class is.
                WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);
            }
            pendingResult = null;
        }

        @JavascriptInterface
        public String getUserGUID() {
            // Returns DeviceInfoUtil's GUID for the page.
            return DeviceInfoUtil.getUserGUID(context);
        }

        @JavascriptInterface
        public String isNetworkAvailable(String params) {
            // The argument is ignored; the answer is the string "true" or "false", not a boolean.
            return DeviceUtil.isNetworkAvailable(context) ? "true" : "false";
        }

        @JavascriptInterface
        public void redirectJs(String params) {
            try {
                JSONObject json = new JSONObject(params);
                String toUrl = json.getString("toUrl");
                if (toUrl != null && !toUrl.startsWith("http") && !TextUtils.isEmpty(loginUrl)) {
                    toUrl = loginUrl.substring(0, loginUrl.lastIndexOf('/') + 1) + toUrl;
                }
                WebUtil.loadUrlDelayed(context, toUrl, webView, 200);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getCurrTimeStamp() {
            return java.lang.Long.toString(System.currentTimeMillis());
        }

        @JavascriptInterface
        public void preGetMobile(final String params) {
            DomailListModel domainList = DomainChecker.getDomainList(context);
            if (DomainChecker.isAllowedDomain(currentUrl, domainList, true) || AuthActivity.isAllowedUrl(currentUrl)) {
                // A new thread does the work, so the bridge call returns at once; the result
                // reaches the page only through the callback script.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(params);
                            if (json != null) {
                                // Both keys are required: a missing key throws, the catch below
                                // logs it, and the page gets no callback.
                                String preGetMobileUrl = json.getString("preGetMobileURL");
                                String preGetMobileParams = json.getString("preGetMobileParams");
                                // When offline, the page receives -8100 and no request is made.
                                if (!DeviceUtil.isNetworkAvailable(context)) {
                                    JSONObject resultJson = new JSONObject();
                                    try {
                                        resultJson.put("result", -8100);
                                        resultJson.put("msg", StateCodeDescription.getCodeDescription(-8100));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    org.json.JSONObject accessCodeCallBackJsonObject = resultJson;
                                    String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('"
                                            + ((accessCodeCallBackJsonObject != null) ? accessCodeCallBackJsonObject.toString() : "")
                                            + "'"
                                            + ")";
                                    WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);
                                } else {

                                    CodeRequestManager codeRequestManager = new CodeRequestManager();
                                    codeRequestManager.requestCodeWithCallback(
                                            AuthActivity.this,
                                            appId, appSecret, preGetMobileUrl, preGetMobileParams,
                                            new CodeRequestManager.CodeCallback() {
                                                @Override
                                                public void onSuccess(PreGetMobileResModel resData, CodeResultModel code) {
                                                    // A null response, a non-zero result, an empty
                                                    // accessCode or a null code counts as failure. A
                                                    // null response sends "-710001" with an empty
                                                    // message. Here the result is sent as a string,
                                                    // while the other paths send a number.
                                                    if (resData == null || resData.result != 0 || TextUtils.isEmpty(resData.accessCode) || code == null) {
                                                        String resultCode = "";
                                                        String resultMessage = "";
                                                        if (resData != null) {
                                                            resultCode = "" + resData.result;
                                                            resultMessage = resData.msg;
                                                        } else {
                                                            resultCode = "-710001";
                                                        }

                                                        JSONObject jobj = new JSONObject();
                                                        try {
                                                            jobj.put("result", resultCode);
                                                            jobj.put("msg", resultMessage);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('" + ((jobj != null) ? jobj.toString() : "") + "'"
                                                                + ")";
                                                        WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);

                                                        // Failures are reported after the page has been
                                                        // answered; successes are not reported here.
                                                        reportEvent(context, appId, appSecret, "preGetMobile.do",
                                                                authTypeCode, resultCode, "", "", resultMessage, reportType, uploadMessage);
                                                    } else {
                                                        JSONObject jobj = new JSONObject();
                                                        // On success the page receives result 0 plus the
                                                        // same code fields that getAccessCodeData returns.
                                                        if (code != null) {
                                                            try {
                                                                jobj.put("result", 0);
                                                                jobj.put("accessCode", code.acode);
                                                                jobj.put("accessCodeVaildTime", code.mExpiredTime);
                                                                jobj.put("encryptMobile", code.number);
                                                                jobj.put("accessOperator", code.operatorType);
                                                                jobj.put("accessCodeCreateTime", code.mSaveTime);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('" + ((jobj != null) ? jobj.toString() : "") + "'"
                                                                + ")";
                                                        WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);
                                                    }
                                                }

                                                @Override
                                                public void onError(int errorCode, String message,
                                                                                 int outerCode, String outerMessage) {
                                                    JSONObject jobj = new JSONObject();
                                                    try {
                                                        // The page receives the inner error code and
                                                        // message.
                                                        jobj.put("result", errorCode);
                                                        jobj.put("msg", message);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('" + ((jobj != null) ? jobj.toString() : "") + "'"
                                                            + ")";
                                                    WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);
                                                    String mg = "";
                                                    // The report text joins the inner message and the
                                                    // outer message with "::", but the outer one only
                                                    // for -720002. For example, -720002 with "a" and "b"
                                                    // gives "a::b", and any other code gives "a::".
                                                    if (errorCode == -720002) {
                                                        mg = outerMessage;
                                                    }
                                                    reportEvent(context, appId, appSecret, "preGetMobile.do",
                                                            authTypeCode, errorCode + "", "", "", message + "::" + mg, reportType, uploadMessage);
                                                }

                                                @Override
                                                public void onUpload(UploadMessage uploadMsg) {
                                                    // Replaces the shared upload info that later
                                                    // reportEvent calls copy into their reports.
                                                    uploadMessage = uploadMsg;
                                                }
                                            }
                                    );
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // For a URL that fails the gate, this reply and the report below are sent on the
                // calling thread.
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("result", -730001);
                    jobj.put("msg", StateCodeDescription.getCodeDescription(-730001));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String javascriptStr = "javascript:preGetMobileUtil.callBackGetMobile('" + ((jobj != null) ? jobj.toString() : "") + "'"
                        + ")";
                WebUtil.loadUrlDelayed(context, javascriptStr, webView, 200);
                // Passing null makes reportEvent send empty strings for the five upload fields.
                reportEvent(context, appId, appSecret, "preGetMobile.do",
                        authTypeCode, "-730001", "", "", StateCodeDescription.getCodeDescription(-730001), reportType, null);
            }
        }
    }

    /**
     * 设置登录结果
     */
    private void finishWithResult(AuthResultModel result) {
        // Passes false to setLoginResult, as every result produced by this activity's own methods
        // does.
        CtAuth.setLoginResult(result, false, AuthActivity.this);
    }

    /**
     * 将状态码转成结果并调用setLoginResult
     */
    private void finishWithCode(final int code) {
        final AuthResultModel result = new AuthResultModel();
        result.result = code;
        // The message comes only from the code table, so an unknown code gets whatever
        // StateCodeDescription returns for it.
        result.msg = StateCodeDescription.getCodeDescription(code);
        CtAuth.setLoginResult(result, false, AuthActivity.this);
    }

    private void finishWithCodeAndMessage(final int code, String message) {
        final AuthResultModel result = new AuthResultModel();
        result.result = code;
        // The two-argument lookup also receives the page's own message, which methodWithJsonPara
        // passes through.
        result.msg = StateCodeDescription.getCodeDescription(code, message);
        CtAuth.setLoginResult(result, false, AuthActivity.this);
    }

    /**
     * Does nothing when no screen exists or it is already finishing; failures in finish are only
     * logged.
     */
    public static void closeActivity() {
        if (instance != null && !instance.isFinishing()) {
            try {
                instance.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 事件上报
     */
    public void reportEvent(Context context, String appid, String appsecret, String apiName, String authType,
                            String resultCode, String resultMsg, String type, String msg, String dataMethod, UploadMessage msginfo) {
        // With null msginfo, the five upload fields are sent as empty strings.
        String isSwitch = "";
        String time = "";
        String codeMsg = "";
        String codeResult = "";
        String code = "";
        if (msginfo != null) {
            isSwitch = msginfo.isSwitch;
            time = msginfo.time;
            codeMsg = msginfo.codeMsg;
            codeResult = msginfo.codeResult;
            code = msginfo.code;
        }
        // The argument order differs from this method's parameter order: msg goes after time, the
        // code fields follow it, and dataMethod comes last.
        EventReporter.report(context, appid, appsecret, apiName,
                authType, resultCode, resultMsg, type, isSwitch, time, msg, codeResult, codeMsg, code, dataMethod);
    }

    private static boolean isAllowedUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("file://") && !url.contains("..")) {
            if (url.contains("file:///android_asset/ctares/")
                    || url.contains("/eAccount/h5/")) {
                return true;
            }
        }
        return false;
    }

}
