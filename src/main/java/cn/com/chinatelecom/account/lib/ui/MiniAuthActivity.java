/*
 * Shows a bottom-anchored dialog-sized window that hosts a WebView running a one-tap login page,
 * and bridges that page's JavaScript to native login steps. onCreate sizes the window, reads the
 * app credentials from the launching Intent, builds the WebView and loads the login URL, falling
 * back to a bundled page. The page then calls JsInterface methods to fetch the masked number and
 * an access code, encrypt the request, decrypt the server result and finally deliver it. Outcomes
 * go back through CtAuth.setLoginResult, and each step is logged through EventReporter. The static
 * instance and sharedWebView let outside code close the window or its popup while an instance is
 * alive.
 */
package cn.com.chinatelecom.account.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import cn.com.chinatelecom.account.lib.crypto.CryptoUtil;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.params.AuthParamsCipher;
import cn.com.chinatelecom.account.lib.net.DeviceHeaderBuilder;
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
import cn.com.chinatelecom.account.lib.response.ResponseParser;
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
 * Holds per-launch login state that JsInterface reads and writes from the page's bridge calls and
 * from the background thread in preGetMobile.
 */
public class MiniAuthActivity extends Activity {

    /**
     * Both statics are set during onCreate and cleared in onDestroy, so closeActivity and
     * closeLoadingView do nothing when no instance is alive.
     */
    private static MiniAuthActivity instance = null;
    private static WebView sharedWebView = null;

    private LinearLayout rootLayout = null;
    private ProgressBar progressBar;
    private WebView webView = null;
    private String appId = null;
    private String appSecret = null;
    private Context context;
    private Point viewSize;
    /**
     * Header map from DeviceHeaderBuilder; setupWebView appends it to the WebView user agent when
     * it is non-empty.
     */
    private Map<String,String> userAgentInfo = null;

    private ProgressChromeClient chromeClient;
    private String initialUrl;
    private String hideTop;
    private String miniTitleName;
    private String agreementText;
    /**
     * Fixed business and auth type values passed unchanged into every reportAuthLog call.
     */
    private String bizType = "2";
    private String authType = "3";
    /**
     * Replaced by CodeRequestManager's onUpload callback, so logs sent after a code request carry
     * that request's switch, time and code details.
     */
    private UploadMessage uploadMessage = new UploadMessage();
    private String signKey;
    /**
     * Set by decryptResult on a complete success and consumed by autoLoginSuccess; it stays null
     * when decryptResult fails.
     */
    private AuthResultModel pendingResult;
    /**
     * Updated on page start, on intercepted navigation and on initial load; preGetMobile checks it
     * against the allowed domain list before any request.
     */
    private String currentUrl;
    /**
     * Lower and upper limits for the window height fraction come from minScale and the 0.55
     * literal in computeScaleFactor; baseHeight is the target height in dp.
     */
    private static final double minScale = 0.45;
    private static final double baseHeight = 290.0;
    private JsBridgeController webViewHelper = null;
    private static final String TAG = MiniAuthActivity.class.getSimpleName();
    private static String loginWay = "";

    public MiniAuthActivity() {
        this.pendingResult = null;
        this.currentUrl = null;
    }

    /**
     * The order matters: userAgentInfo must exist before setupWebView reads it, and the web view
     * must exist before loadInitialPage and the bridge helper use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiniAuthActivity.instance = this;
        MiniAuthActivity.this.rootLayout = new LinearLayout(this);
        MiniAuthActivity.this.setContentView(MiniAuthActivity.this.rootLayout);
        MiniAuthActivity.this.context = this;
        MiniAuthActivity.this.setupWindow();

        Intent intent = this.getIntent();
        if(intent != null) {
            MiniAuthActivity.this.appId = intent.getStringExtra("appId");
            MiniAuthActivity.this.appSecret = intent.getStringExtra("appSecret");
            MiniAuthActivity.this.hideTop = intent.getStringExtra("hideTop");
            MiniAuthActivity.this.miniTitleName = intent.getStringExtra("miniTitleName");
            MiniAuthActivity.this.agreementText = intent.getStringExtra("agreementText");
        }

        // Built before setupWebView so the extra headers can be appended to the user agent string.
        userAgentInfo = DeviceHeaderBuilder.buildHeaders(this.context);

        // signKey shares this try with setupWebView, so a failure there leaves signKey null;
        // encryptParams creates it again on demand.
        try {
            setupWebView(rootLayout);
            MiniAuthActivity.this.signKey = CryptoUtil.createKey(MiniAuthActivity.this.appSecret);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // An empty URL from LoginUrlProvider makes loadInitialPage fall back to the bundled
        // auto_login_mini.html asset.
        MiniAuthActivity.this.initialUrl = LoginUrlProvider.getLoginUrl();
        loadInitialPage();

        // The bridge helper is attached only on Lollipop and later and only when the web view was
        // built; any failure is swallowed so the page still works without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.context != null && webView != null) {
            try {
                MiniAuthActivity.this.webViewHelper = new JsBridgeController();
                MiniAuthActivity.this.webViewHelper.attach(MiniAuthActivity.this.context, this, MiniAuthActivity.this.webView);
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the window span the full screen width while using only a fraction of the screen
     * height, and records that size in viewSize.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = 81;
        Point screenPoint = DeviceInfoUtil.getScreenPoint(this);
        // Example: on a 2000 px tall screen with a factor of 0.5, the window is 1000 px tall.
        layoutParams.height = (int)(screenPoint.y * computeScaleFactor());

        layoutParams.width = screenPoint.x;
        MiniAuthActivity.this.viewSize = new Point();
        MiniAuthActivity.this.viewSize.y = layoutParams.height;
        MiniAuthActivity.this.viewSize.x = layoutParams.width;
        window.setAttributes(layoutParams);
    }

    /**
     * Returns the share of the screen height the window uses, clamped to the range 0.45 to 0.55 by
     * the branches below.
     */
    private double computeScaleFactor() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Converts the display height to dp so that baseHeight, which is in dp, can be
            // compared to it.
            int heightDp = (int)((float)metrics.heightPixels / metrics.density);
            // A zero height would divide by zero, so it falls back to minScale.
            double scale = heightDp != 0 ? baseHeight / (double)heightDp : minScale;
            // Examples: 640 dp gives 290/640 = 0.453, returned as is; 500 dp gives 0.58, capped to
            // 0.55; 800 dp gives 0.3625, raised to 0.45.
            if(scale > minScale) {
                return scale - 0.55 < 0.0 ? scale : 0.55;
            } else if(scale - 0.55 >= 0.0) {
                return 0.55;
            } else {
                return scale <= minScale?minScale:minScale;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return minScale;
        }
    }

    /**
     * Builds the WebView and its progress bar, locks down its settings, registers the
     * JSKitOnClient bridge and installs the navigation and error handlers.
     */
    private void setupWebView(final LinearLayout layout) {

        this.webView = new WebView(this);
        MiniAuthActivity.sharedWebView = this.webView;
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.webView.setBackgroundColor(0);
        this.webView.setVerticalScrollBarEnabled(false);
        // The progress bar is added to the parent that setContentView put rootLayout in, so it
        // sits beside the web view rather than inside rootLayout.
        this.progressBar = new ProgressBar(this, null, 16842872);

        // Any failure while styling or attaching the progress bar is swallowed, and the web view
        // is still added below.
        try {
            MiniAuthActivity.this.progressBar.setIndeterminate(false);
            MiniAuthActivity.this.progressBar.setBackgroundColor(MiniAuthActivity.this.getResources().getColor(17170445));
            MiniAuthActivity.this.progressBar.setProgressDrawable(MiniAuthActivity.this.getResources().getDrawable(R.drawable.ctasdk_progress_bar_gradient));
            MiniAuthActivity.this.progressBar.setLayoutParams(new ViewGroup.LayoutParams(-1, 7));
            ((ViewGroup)layout.getParent()).addView(MiniAuthActivity.this.progressBar);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The web view fills rootLayout with match-parent params set above.
        layout.addView(MiniAuthActivity.this.webView);
        WebSettings webSettings = MiniAuthActivity.this.webView.getSettings();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }

        // The device headers are appended to the platform's default user agent rather than
        // replacing it, so the page sees both.
        if(MiniAuthActivity.this.userAgentInfo != null && MiniAuthActivity.this.userAgentInfo.size() > 0) {
            String userAgent = webSettings.getUserAgentString() + WebUtil.buildUserAgent(MiniAuthActivity.this.userAgentInfo);
            webSettings.setUserAgentString(userAgent);
        }

        // Mixed content and cross-origin file access are turned off before JavaScript and the
        // bridge are enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsInterface to page scripts under the name JSKitOnClient, which getClassName
        // also returns.
        this.webView.addJavascriptInterface(new MiniAuthActivity.JsInterface(), "JSKitOnClient");
        this.chromeClient = new ProgressChromeClient(this, this.progressBar);
        this.webView.setWebChromeClient(this.chromeClient);
        // Removes these three interface names so that only JSKitOnClient remains registered on the
        // web view.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            this.webView.removeJavascriptInterface("accessibility");
            this.webView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Tracks the current URL for the domain check, hides the progress bar when a page
        // finishes, and routes load failures to a local error page.
        this.webView.setWebViewClient(new WebViewClient() {
            // Records the URL here as well, because navigations that are not intercepted still
            // need to be seen by preGetMobile.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                MiniAuthActivity.this.currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            // The layout background is set only once a page has finished, so the window shows its
            // earlier background while loading.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(MiniAuthActivity.this.progressBar != null) {
                    MiniAuthActivity.this.progressBar.setVisibility(View.GONE);
                }

                layout.setBackgroundColor(-1);
            }

            // Always returns true, so the WebView never navigates by itself; only non-empty http
            // or file URLs without ".." are loaded, and any other scheme is ignored.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("file")) && !url.contains("..")) {
                    MiniAuthActivity.this.currentUrl = url;
                    view.loadUrl(url);
                }

                return true;
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Only this older callback signature shows the error page; the request-based one above
            // just calls the default handler.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                this.showErrorPage(view);
            }

            // Chooses which error.html to load, preferring a copy under the unzipped path when the
            // login page itself was served from app files.
            private void showErrorPage(WebView view) {
                try {
                    String url = view.getUrl();
                    // Returns early when the error page is already showing, so a failure on
                    // error.html cannot reload it again and again.
                    if(!TextUtils.isEmpty(url) && url.contains("error.html")) {
                        return;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A stored unzip path is used only when initialUrl lies under the app's files
                    // directory; otherwise, or on any exception, the bundled asset copy is loaded.
                    if(MiniAuthActivity.this.initialUrl.startsWith("file://" + MiniAuthActivity.this.context.getFilesDir().getPath())) {
                        String path = DefaultShared.getString(MiniAuthActivity.this.context, "unZipPath_new32", "");
                        if(!TextUtils.isEmpty(path)) {
                            view.loadUrl("file://" + path + "error.html");
                        } else {
                            view.loadUrl("file:///android_asset/ctares/error.html");
                        }
                    } else {
                        view.loadUrl("file:///android_asset/ctares/error.html");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    view.loadUrl("file:///android_asset/ctares/error.html");
                }

            }

            // Certificate errors also lead to the local error page.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                this.showErrorPage(view);
            }
        });
    }

    /**
     * Loads initialUrl when one was provided and otherwise the bundled mini login page, setting
     * currentUrl first so the domain check sees it.
     */
    private void loadInitialPage() {
        if(MiniAuthActivity.this.webView != null && !TextUtils.isEmpty(MiniAuthActivity.this.initialUrl)) {
            MiniAuthActivity.this.currentUrl = MiniAuthActivity.this.initialUrl;
            MiniAuthActivity.this.webView.loadUrl(MiniAuthActivity.this.initialUrl);
        } else if(MiniAuthActivity.this.webView != null) {
            MiniAuthActivity.this.currentUrl = "file:///android_asset/ctares/auto_login_mini.html";
            MiniAuthActivity.this.webView.loadUrl("file:///android_asset/ctares/auto_login_mini.html");
        }

    }

    /**
     * Back behaviour depends on the page: from error.html it reloads the login page, from the mini
     * login page it ends with code -8997002, and otherwise it steps back in history.
     */
    public void onBackPressed() {
        if(MiniAuthActivity.this.webView != null && MiniAuthActivity.this.webView.canGoBack()) {
            String currentUrl = MiniAuthActivity.this.webView.getUrl();
            if(currentUrl != null) {
                // When getUrl returns null the press is ignored.
                if(currentUrl.contains("/error.html")) {
                    MiniAuthActivity.this.webView.loadUrl(MiniAuthActivity.this.initialUrl);
                } else if(currentUrl.contains("/auto_login_mini.html")) {
                    MiniAuthActivity.this.finishWithResultCode(-8997002);
                } else {
                    MiniAuthActivity.this.webView.goBack();
                }
            }
        } else {
            MiniAuthActivity.this.finishWithResultCode(-8997002);
        }

    }

    /**
     * Clears the statics first so closeActivity and closeLoadingView stop reaching this instance,
     * then detaches the web view before destroying it.
     */
    protected void onDestroy() {
        MiniAuthActivity.instance = null;
        MiniAuthActivity.sharedWebView = null;

        try {
            if(MiniAuthActivity.this.rootLayout != null) {
                MiniAuthActivity.this.rootLayout.removeAllViews();
            }

            // The web view is hidden and stripped of its child views before destroy is called.
            if(MiniAuthActivity.this.webView != null) {
                MiniAuthActivity.this.webView.setVisibility(View.GONE);
                MiniAuthActivity.this.webView.removeAllViews();
                MiniAuthActivity.this.webView.destroy();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Released only under the same version check that attached it in onCreate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MiniAuthActivity.this.webViewHelper != null) {
            try {
                MiniAuthActivity.this.webViewHelper.release();
                MiniAuthActivity.this.webViewHelper = null;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    /**
     * These three helpers pass false as the second argument to CtAuth.setLoginResult, while
     * basicLoginCallBack and goToAgreementUrl pass true.
     */
    private void finishWithResult(AuthResultModel loginResult) {
        CtAuth.setLoginResult(loginResult, false, this);
    }

    /**
     * The message is looked up from the result code alone, whereas finishWithResultMessage also
     * hands over the page's own message.
     */
    private void finishWithResultCode(int result) {
        AuthResultModel loginResult = new AuthResultModel();
        loginResult.result = result;
        loginResult.msg = StateCodeDescription.getCodeDescription(result);
        CtAuth.setLoginResult(loginResult, false, this);
    }

    private void finishWithResultMessage(int result, String msg) {
        AuthResultModel loginResult = new AuthResultModel();
        loginResult.result = result;
        loginResult.msg = StateCodeDescription.getCodeDescription(result, msg);
        CtAuth.setLoginResult(loginResult, false, this);
    }

    /**
     * Called from outside through the static instance; it skips the call when no instance exists
     * or it is already finishing.
     */
    public static void closeActivity() {
        if(MiniAuthActivity.instance != null && !MiniAuthActivity.instance.isFinishing()) {
            try {
                MiniAuthActivity.instance.finish();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the page to run its closePopupForSdk function; it does nothing when no web view is
     * alive.
     */
    public static void closeLoadingView() {
        if(MiniAuthActivity.sharedWebView != null) {
            try {
                sharedWebView.loadUrl("javascript:closePopupForSdk()");
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unpacks the code-request details from uploadMessage, using empty strings when it is null,
     * and forwards them with the caller's fields to EventReporter.
     */
    public void reportAuthLog(Context context, String appId, String appSecret, String tname, String bizType, String resultCode, String resultMsg, String msisdn, String originMsg, String authType, UploadMessage uploadMessage) {
        String isSwitch = "";
        String time = "";
        String codeMsg = "";
        String codeResult = "";
        String code = "";
        if(uploadMessage != null) {
            isSwitch = uploadMessage.isSwitch;
            time = uploadMessage.time;
            codeMsg = uploadMessage.codeMsg;
            codeResult = uploadMessage.codeResult;
            code = uploadMessage.code;
        }

        EventReporter.report(context, appId, appSecret, tname, bizType, resultCode, resultMsg, msisdn, isSwitch, time, originMsg, codeResult, codeMsg, code, authType);
    }

    /**
     * Accepts only file URLs without ".." that point into the bundled ctares assets or an
     * eAccount/h5 folder; preGetMobile treats such pages as allowed without a domain match.
     */
    private static boolean isLocalPage(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("file://") && !url.contains("..") && (url.contains("file:///android_asset/ctares/") || url.contains("/eAccount/h5/"));
    }

    /**
     * Methods here are called by page scripts through the JSKitOnClient bridge; results reach the
     * page either as return values or as delayed javascript: URLs.
     */
    class JsInterface {

        /**
         * Parses a JSON object that carries result and msg; a JSON parse error is caught and
         * nothing else happens.
         */
        @JavascriptInterface
        public void methodWithJsonPara(String jsonParams) {
            try {
                JSONObject params = new JSONObject(jsonParams);
                if(params != null) {
                    // -5000 only shows the message as a toast; any other result, including a
                    // missing one that optInt reads as 0, is passed to finishWithResultMessage.
                    if(-5000 == params.optInt("result")) {
                        if(!TextUtils.isEmpty(params.optString("msg"))) {
                            ToastUtil.show(MiniAuthActivity.this.context, params.optString("msg"));
                        }
                    } else {
                        MiniAuthActivity.this.finishWithResultMessage(params.optInt("result"), params.optString("msg"));
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the start-up data the page needs, including the encrypted unique id, the launch
         * options and any cached access code result.
         */
        @JavascriptInterface
        public String getClientInitData() {
            String encryptParams = AuthParamsCipher.getUniqueId(MiniAuthActivity.this.context, MiniAuthActivity.this.appSecret);
            CodeResultModel cacheResult = CodeRequestManager.getLastCodeResult();
            return WebUtil.buildClientInitData(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, encryptParams, MiniAuthActivity.this.hideTop, "false", MiniAuthActivity.this.agreementText, MiniAuthActivity.this.miniTitleName, "miniAutoLogin", "true", cacheResult);
        }

        /**
         * Completes the login after the page shows success: it clears the cached access code and
         * delivers the result that decryptResult stored.
         */
        @JavascriptInterface
        public void autoLoginSuccess() {
            CodeRequestManager.setLastCodeResult((CodeResultModel)null);
            // pendingResult is non-null only when decryptResult succeeded with both a token and an
            // open id.
            if(MiniAuthActivity.this.pendingResult != null) {
                MiniAuthActivity.this.finishWithResult(MiniAuthActivity.this.pendingResult);
            } else {
                // Without a stored result, the page gets code -8102 through the same
                // preGetMobileUtil.callBackGetMobile callback, 200 ms later.
                JSONObject preGetObj = new JSONObject();

                try {
                    preGetObj.put("result", -8102);
                    preGetObj.put("msg", StateCodeDescription.getCodeDescription(-8102));
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                String jsUrl = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (preGetObj != null?preGetObj.toString():"") + "\'" + ")";
                WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, jsUrl, MiniAuthActivity.this.webView, 200L);
            }

            // Cleared in both branches so a result can be delivered only once.
            MiniAuthActivity.this.pendingResult = null;
        }

        /**
         * Stores the page's chosen login way in the static loginWay field; a parse error leaves
         * the old value.
         */
        @JavascriptInterface
        public void loginWay(String jsonParams) {
            try {
                JSONObject params = new JSONObject(jsonParams);
                if(params != null) {
                    MiniAuthActivity.loginWay = params.optString("loginWay");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public String isNetworkAvailable(String jsonParams) {
            return DeviceUtil.isNetworkAvailable(MiniAuthActivity.this.context) ? "true" : "false";
        }

        /**
         * Loads the page's toUrl after 200 ms; a missing toUrl throws and is caught, so nothing
         * loads.
         */
        @JavascriptInterface
        public void redirectJs(String jsonParams) {
            try {
                JSONObject params = new JSONObject(jsonParams);
                String toUrl = params.getString("toUrl");
                if(toUrl != null && !toUrl.startsWith("http") && !TextUtils.isEmpty(MiniAuthActivity.this.initialUrl)) {
                    toUrl = MiniAuthActivity.this.initialUrl.substring(0, MiniAuthActivity.this.initialUrl.lastIndexOf(47) + 1) + toUrl;
                }

                WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, toUrl, MiniAuthActivity.this.webView, 200L);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public String getClassName() {
            return "JSKitOnClient";
        }

        /**
         * Moves focus to the web view and toggles the soft keyboard; failures from the input
         * method service are caught.
         */
        @JavascriptInterface
        public void callClientKeyBoard(String jsonParams) {
            // The bridge calls in on its own thread, and the web view takes calls only on the UI thread.
            MiniAuthActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MiniAuthActivity.this.webView.requestFocus(130);

                    try {
                        InputMethodManager inputManager = (InputMethodManager)MiniAuthActivity.this.getSystemService("input_method");
                        inputManager.toggleSoftInput(0, 2);
                        inputManager.isActive();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideClientKeyBoard() {
            ScreenUtil.hideKeyboard(MiniAuthActivity.this.context);
        }

        /**
         * Returns the usable screen height in dp, that is the screen height minus the status bar.
         */
        @JavascriptInterface
        public int getScreenHeight() {
            return (int)ScreenUtil.pxToDp(MiniAuthActivity.this.context, ScreenUtil.getScreenHeight(MiniAuthActivity.this) - ScreenUtil.getStatusBarHeight(MiniAuthActivity.this));
        }

        /**
         * Maps the trigger string to a result code: triggerByClick gives -89940142 and
         * triggerByAuto gives -899405. Any other value sends an AuthResultModel with no fields
         * set.
         */
        @JavascriptInterface
        public void basicLoginCallBack(String jsonParams) {
            AuthResultModel loginResult = new AuthResultModel();
            // equals is used on a non-empty string, so a null or empty argument falls through to
            // the default model.
            if(!TextUtils.isEmpty(jsonParams) && jsonParams.equals("triggerByClick")) {
                loginResult.result = -89940142;
                loginResult.msg = StateCodeDescription.getCodeDescription(-89940142);
            } else if(!TextUtils.isEmpty(jsonParams) && jsonParams.equals("triggerByAuto")) {
                loginResult.result = -899405;
                loginResult.msg = StateCodeDescription.getCodeDescription(-899405);
            }

            CtAuth.setLoginResult(loginResult, true, MiniAuthActivity.this);
        }

        /**
         * Maps "0" to -89940143 and "1" to -89940144; any other value sends an AuthResultModel
         * with no fields set.
         */
        @JavascriptInterface
        public void goToAgreementUrl(String jsonParams) {
            AuthResultModel loginResult = new AuthResultModel();
            if(!TextUtils.isEmpty(jsonParams) && jsonParams.equals("0")) {
                loginResult.result = -89940143;
                loginResult.msg = StateCodeDescription.getCodeDescription(-89940143);
            } else if(!TextUtils.isEmpty(jsonParams) && jsonParams.equals("1")) {
                loginResult.result = -89940144;
                loginResult.msg = StateCodeDescription.getCodeDescription(-89940144);
            }

            CtAuth.setLoginResult(loginResult, true, MiniAuthActivity.this);
        }

        @JavascriptInterface
        public String getCurrTimeStamp() {
            return Long.toString(System.currentTimeMillis());
        }

        /**
         * Returns the cached access code fields as JSON, or an empty object when nothing is
         * cached.
         */
        @JavascriptInterface
        public String getAccessCodeData() {
            CodeResultModel cacheResult = CodeRequestManager.getLastCodeResult();
            JSONObject accessCodeObj = new JSONObject();
            if(cacheResult != null) {
                try {
                    accessCodeObj.put("accessCode", cacheResult.acode);
                    accessCodeObj.put("accessCodeVaildTime", cacheResult.mExpiredTime);
                    accessCodeObj.put("encryptMobile", cacheResult.number);
                    accessCodeObj.put("accessOperator", cacheResult.operatorType);
                    accessCodeObj.put("accessCodeCreateTime", cacheResult.mSaveTime);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

            return accessCodeObj.toString();
        }

        /**
         * Gets the masked number and access code for the page. The reply always goes through
         * preGetMobileUtil.callBackGetMobile after 200 ms rather than as a return value.
         */
        @JavascriptInterface
        public void preGetMobile(final String jsonParams) {
            DomailListModel domainModel = DomainChecker.getDomainList(MiniAuthActivity.this.context);
            // Requests are refused with -730001 unless currentUrl is on the allowed domain list or
            // is a local bundled page. That refusal is logged without upload details.
            if(!DomainChecker.isAllowedDomain(MiniAuthActivity.this.currentUrl, domainModel, true) && !MiniAuthActivity.isLocalPage(MiniAuthActivity.this.currentUrl)) {
                JSONObject errorObj = new JSONObject();

                try {
                    errorObj.put("result", -730001);
                    errorObj.put("msg", StateCodeDescription.getCodeDescription(-730001));
                } catch(JSONException e) {
                    e.printStackTrace();
                }

                String jsUrl = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (errorObj != null?errorObj.toString():"") + "\'" + ")";
                WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, jsUrl, MiniAuthActivity.this.webView, 200L);
                MiniAuthActivity.this.reportAuthLog(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, "preGetMobile.do", MiniAuthActivity.this.bizType, "-730001", "", "", StateCodeDescription.getCodeDescription(-730001), MiniAuthActivity.this.authType,null);
            } else {
                (new Thread(new Runnable() {
                    // The network request runs on a new thread; a missing preGetMobileURL or
                    // preGetMobileParams throws and is caught here, and no callback reaches the
                    // page.
                    public void run() {
                        try {
                            JSONObject params = new JSONObject(jsonParams);
                            if(params != null) {
                                String preGetMobileURL = params.getString("preGetMobileURL");
                                String preGetMobileParams = params.getString("preGetMobileParams");
                                JSONObject jsUrl;
                                // With no network the page gets -8100 and no request is made.
                                if(!DeviceUtil.isNetworkAvailable(MiniAuthActivity.this.context)) {
                                    jsUrl = new JSONObject();

                                    try {
                                        jsUrl.put("result", -8100);
                                        jsUrl.put("msg", StateCodeDescription.getCodeDescription(-8100));
                                    } catch(JSONException e) {
                                        e.printStackTrace();
                                    }

                                    String url = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (jsUrl != null?jsUrl.toString():"") + "\'" + ")";
                                    WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, url, MiniAuthActivity.this.webView, 200L);
                                } else {
                                    //预取号后去请求授权码
                                    CodeRequestManager codeRequestsManager = new CodeRequestManager();
                                    // Fetches the number first and then the access code. The
                                    // callback below reports success, error and the upload details
                                    // used in later logs.
                                    codeRequestsManager.requestCodeWithCallback(MiniAuthActivity.this, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, preGetMobileURL, preGetMobileParams, new CodeRequestManager.CodeCallback() {
                                        @Override
                                        public void onSuccess(PreGetMobileResModel preGetModel, CodeResultModel codeModel) {
                                            // Success needs a zero result, a non-empty access code
                                            // and a code model; anything else goes to the failure
                                            // reply and a log entry.
                                            if(preGetModel != null && preGetModel.result == 0 && !TextUtils.isEmpty(preGetModel.accessCode) && codeModel != null) {
                                                JSONObject jsUrl = new JSONObject();
                                                if(codeModel != null) {
                                                    try {
                                                        jsUrl.put("result", 0);
                                                        jsUrl.put("accessCode", codeModel.acode);
                                                        jsUrl.put("accessCodeVaildTime", codeModel.mExpiredTime);
                                                        jsUrl.put("encryptMobile", codeModel.number);
                                                        jsUrl.put("accessOperator", codeModel.operatorType);
                                                        jsUrl.put("accessCodeCreateTime", codeModel.mSaveTime);
                                                    } catch(JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                String successUrl = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (jsUrl != null?jsUrl.toString():"") + "\'" + ")";
                                                WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, successUrl, MiniAuthActivity.this.webView, 200L);
                                            } else {
                                                // The result is sent as a string here: the model's
                                                // code, or -710001 when no model came back, with an
                                                // empty message in that case.
                                                String jsUrl1 = "";
                                                String msg = "";
                                                if(preGetModel != null) {
                                                    jsUrl1 = "" + preGetModel.result;
                                                    msg = preGetModel.msg;
                                                } else {
                                                    jsUrl1 = "-710001";
                                                }

                                                JSONObject result = new JSONObject();

                                                try {
                                                    result.put("result", jsUrl1);
                                                    result.put("msg", msg);
                                                } catch(JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                String jsUrl2 = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (result != null?result.toString():"") + "\'" + ")";
                                                WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, jsUrl2, MiniAuthActivity.this.webView, 200L);
                                                MiniAuthActivity.this.reportAuthLog(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, "preGetMobile.do", MiniAuthActivity.this.bizType, jsUrl1, "", "", msg, MiniAuthActivity.this.authType, MiniAuthActivity.this.uploadMessage);
                                            }

                                        }

                                        // Passes the error code and message to the page, then logs
                                        // them joined by "::" with the sub message.
                                        @Override
                                        public void onError(int resultCode, String msg, final int subResult, String subMsg) {
                                            JSONObject result = new JSONObject();

                                            try {
                                                result.put("result", resultCode);
                                                result.put("msg", msg);
                                            } catch(JSONException e) {
                                                e.printStackTrace();
                                            }

                                            String jsUrl = "javascript:preGetMobileUtil.callBackGetMobile(\'" + (result != null?result.toString():"") + "\'" + ")";
                                            WebUtil.loadUrlDelayed(MiniAuthActivity.this.context, jsUrl, MiniAuthActivity.this.webView, 200L);
                                            // The sub message is kept in the log only for code
                                            // -720002; for other codes the log text ends in "::".
                                            if(resultCode != -720002) {
                                                subMsg = "";
                                            }
                                            MiniAuthActivity.this.reportAuthLog(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, "preGetMobile.do", MiniAuthActivity.this.bizType, "" + resultCode, "", "", msg + "::" + subMsg, MiniAuthActivity.this.authType, MiniAuthActivity.this.uploadMessage);
                                        }

                                        // Stored before or alongside the result callbacks, so the
                                        // reportAuthLog calls that follow include these details.
                                        @Override
                                        public void onUpload(UploadMessage uploadMessage) {
                                            MiniAuthActivity.this.uploadMessage = uploadMessage;
                                        }
                                    });
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                    }
                })).start();
            }

        }

        /**
         * Builds the encrypted login request from accessCode and networkAuthParams. Empty input
         * becomes "", which fails to parse, so the method returns "" as it does for any other
         * failure.
         */
        @JavascriptInterface
        public String encryptParams(String jsonParams) {
            String encryptParams = "";

            try {
                if(TextUtils.isEmpty(jsonParams)) {
                    jsonParams = "";
                }

                JSONObject params = new JSONObject(jsonParams);
                String accessCode = params.getString("accessCode");
                String networkAuthParams = params.getString("networkAuthParams");
                // Creates signKey again when onCreate did not manage to set it; decryptResult
                // later uses the same key.
                if(TextUtils.isEmpty(MiniAuthActivity.this.signKey)) {
                    MiniAuthActivity.this.signKey = CryptoUtil.createKey(MiniAuthActivity.this.appSecret);
                }

                encryptParams = AuthParamsCipher.encryptParams(MiniAuthActivity.this, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, accessCode, true, MiniAuthActivity.this.signKey, networkAuthParams);
            } catch(Exception e) {
                e.printStackTrace();
            }

            return encryptParams;
        }

        /**
         * Decrypts the server response with signKey and returns JSON for the page. On full success
         * it also stores pendingResult for autoLoginSuccess, logs the result and confirms the
         * auth.
         */
        @JavascriptInterface
        public String decryptResult(String resultParams) {
            if(TextUtils.isEmpty(resultParams)) {
                resultParams = "";
            }

            AuthResultBean resultBean = ResponseParser.parseAuthResult(resultParams, MiniAuthActivity.this.signKey);
            // Success needs result 0 plus a non-empty access token and open id; a zero result
            // missing either of them is treated as a failure.
            if(resultBean != null && resultBean.result == 0 && !TextUtils.isEmpty(resultBean.accessToken) && !TextUtils.isEmpty(resultBean.openId)) {
                MiniAuthActivity.this.pendingResult = AuthResultBean.toAuthResultModel(resultBean);
                JSONObject authResultObj = WebUtil.buildResultJson(0, resultBean.status, WebUtil.formatPhone(resultBean.desenPhone), StateCodeDescription.getCodeDescription(0), DeviceUtil.getNetworkType(MiniAuthActivity.this.context), WebUtil.getAuthFlag(), DeviceUtil.getDeviceInfo(MiniAuthActivity.this.context), "");
                String resultcode = "";
                String originMsg = "";
                if(resultBean != null) {
                    resultcode = "" + resultBean.result;
                    originMsg = resultBean.msg;
                }

                MiniAuthActivity.this.reportAuthLog(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, "networkWAuth.do", MiniAuthActivity.this.bizType, resultcode, originMsg, WebUtil.formatPhone(resultBean.desenPhone), originMsg, MiniAuthActivity.this.authType, MiniAuthActivity.this.uploadMessage);
                CodeRequestManager.confirmAuth(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, resultBean);
                return authResultObj.toString();
            } else {
                MiniAuthActivity.this.pendingResult = null;
                String resultcode1 = "";
                String msg1 = "";
                if(resultBean != null) {
                    resultcode1 = "" + resultBean.result;
                    msg1 = resultBean.msg;
                }

                MiniAuthActivity.this.reportAuthLog(MiniAuthActivity.this.context, MiniAuthActivity.this.appId, MiniAuthActivity.this.appSecret, "networkWAuth.do", MiniAuthActivity.this.bizType, resultcode1, "", "", msg1, MiniAuthActivity.this.authType, MiniAuthActivity.this.uploadMessage);
                // Failure code: -710001 when nothing parsed or when the result was 0 but
                // incomplete, otherwise the server's own code. Example: result 0 with an empty
                // openId returns -710001.
                int result = -710001;
                if(resultBean != null) {
                    if(resultBean.result == 0) {
                        result = -710001;
                    } else {
                        result = resultBean.result;
                    }
                }

                JSONObject fallbackObj = WebUtil.buildResultJson(result, "", "", StateCodeDescription.getCodeDescription(result), DeviceUtil.getNetworkType(MiniAuthActivity.this.context), false, DeviceUtil.getDeviceInfo(MiniAuthActivity.this.context), "");
                return fallbackObj.toString();
            }
        }

        /**
         * Clears the cached access code so that getAccessCodeData and getClientInitData no longer
         * return it.
         */
        @JavascriptInterface
        public void delAccessCodeData() {
            CodeRequestManager.setLastCodeResult((CodeResultModel)null);
        }

        @JavascriptInterface
        public String getUserGUID() {
            return DeviceInfoUtil.getUserGUID(MiniAuthActivity.this.context);
        }

        @JavascriptInterface
        public String getDeviceData() {
            return AuthParamsCipher.getDeviceData(MiniAuthActivity.this.context);
        }
    }

}
