/*
 * Hosts a CommonWebView for account pages and links page scripts to native features. onCreate
 * reads the page extra from the arguments and builds the command listener; a subclass then calls
 * initWebview, optionally initJsParamsMap, and finally firstRequest, because requestURL uses both
 * mWebView and the stored parameters. Navigation URIs whose scheme matches getJSScheme are passed
 * to the subclass's progressJS through mWebViewListener. Script commands go to
 * MTAccountCommandScriptListener, which runs proxied HTTP calls and downloads and opens the camera
 * or album through a weak reference to this fragment. Back presses either walk the WebView history
 * or are handed to the page as a JavaScript event.
 */
package com.renvozo.library.account.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;

import com.renvozo.grace.http.HttpConfig;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.FileCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.provider.ProviderUtil;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkFileValidateUtil;
import com.renvozo.library.account.util.AccountSdkHttpUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.StorageUtils;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * WebView Fragment的抽象类，提供带有统一 {@link CommonWebView} 的Fragment，并提供统一的Webview获取方式，供其他子类调用
 */
public abstract class AbstractAccountSdkWebViewFragment extends AccountSdkBaseFragment {

    /**
     * After onCreate this is never null, because a default extra built from the app client key
     * replaces a missing one; requestURL and the page callbacks read it without checks.
     */
    protected AccountSdkExtra mBaseExtra; // 页面信息

    /**
     * Protected request codes, so subclasses can match the codes this class passes to
     * startActivityForResult.
     */
    protected static final int REQUEST_CODE_CROP_IMAGE = 0x160;

    /**
     * Set by openCamera to the file the system capture app is told to write, before that app is
     * launched.
     */
    protected String sImagePath = null;
    protected CommonWebView mWebView;
    /**
     * When true, the next successful page load clears the WebView history and resets this flag, so
     * back cannot return to pages from before the re-login.
     */
    protected boolean mIsReLogin = false;//是否是重新登录

    protected static final int REQ_CODE_REGION = 16;
    protected static final int REQ_CODE_COUNTRY_CODE = 17;

    /**
     * Every custom camera launch in openCamera uses this one code, whatever the document type; the
     * album codes below depend on the requested type.
     */
    protected static final int REQ_CODE_TAKE_IDCARD = 0x170;
    protected static final int REQ_CODE_ALBUM_IDCARD = 0x171;
    protected static final int REQ_CODE_ALBUM_ID_CARD_HAND_HELD = 0x172;//手持身份证
    protected boolean mIsThirteenCertification = false;
    /**
     * Created in onCreate and installed by initWebview, so initWebview must run after onCreate or
     * a null listener is set.
     */
    private MTAccountCommandScriptListener listener;

    /**
     * Raw map of init parameters; requestURL forwards it only when the extra's
     * mIsInitMTAppClientInfo is set.
     */
    private HashMap initJsParamsMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; only a missing extra inside that bundle is tolerated.
        mBaseExtra = getArguments().getParcelable(AccountSdkExtra.class.getSimpleName());
        if (null == mBaseExtra) {
            mBaseExtra = new AccountSdkExtra(AccountSdk.getAppClientKey());
        }
        listener = new MTAccountCommandScriptListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Lifecycle calls are forwarded only once initWebview has assigned a WebView.
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.d("onPause start");
        if (null != mWebView) {
            mWebView.onPause();
        }
        AccountSdkLog.d("onPause end");
    }

    @Override
    public void onStop() {
        AccountSdkLog.d("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AccountSdkLog.d("onDestroy start");
        // Listeners are detached first so that callbacks raised during teardown no longer reach
        // this fragment, and the view is removed from its parent before destroy.
        if (null != mWebView) {
            mWebView.setCommonWebViewListener(null);
            mWebView.setMTCommandScriptListener(null);
            if (listener != null) {
                listener = null;
            }
            ViewParent viewParent = mWebView.getParent();
            if (null != viewParent && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.removeAllViews();
            // If destroy throws, the error is swallowed and mWebView keeps its reference, because
            // the assignment to null is skipped.
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
        AccountSdkLog.d("onDestroy end");
    }

    /**
     * 进行返回操作
     *
     * @return 如果处理返回消息，则返回true 没差处理，则返回false
     */
    public boolean onBack() {
        // Uses native history only: returns false when there is no page to go back to, so the
        // caller can handle back itself, for example by closing the screen.
        boolean isProcessBack = false;
        // 原生返回事件
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            isProcessBack = true;
        }
        return isProcessBack;
    }


    /**
     * 如果MTAccount app网页不处理该抛向网页的'_account_backing_dispatch_'事件，就在native完成原生的'点击back'事件
     */
    public boolean onCallJsActionBack() {
        // Returns true whenever a WebView exists, even though the outcome is decided later in an
        // asynchronous callback that may go back, dispatch the event or finish the activity.
        boolean isProcessBack = false;

        if (mWebView != null) {
            callWebviewBackJsAction();
            isProcessBack = true;
        }
        return isProcessBack;
    }

    private void callWebviewBackJsAction() {
        // Local module pages always receive the back event, with no check for window.APP.
        if (mBaseExtra != null && mBaseExtra.mIsLocalUrl) {
            AccountSdkLog.d("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            return;
        }
        // The probe runs asynchronously, and the value arrives as the JavaScript result in text
        // form, such as "true" or "false".
        mWebView.executeJavascript("(typeof window.APP != \"undefined\")", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String value) {
                // Boolean.parseBoolean does not throw, and any text other than a case-insensitive
                // "true" gives false. A "null" result from the page therefore takes the native
                // path below.
                boolean isExistWindowAPP = true;
                try {
                    isExistWindowAPP = Boolean.parseBoolean(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isExistWindowAPP) { // 当以下情况成立的时候，就不进行返回js的window.APP操作
                    // * a.用户返回的时候没有页面退回，那么就关闭当前界面
                    // * b.用具返回的时候有页面退回，但是到最上层页面了，那么就关闭当前界面
                    if (mWebView.canGoBack()) {
                        // 判断如果是首页，就直接finish
                        String currentUrl = mWebView.getUrl();
                        if (mBaseExtra != null) {
                            String url = mBaseExtra.url;
                            if (currentUrl != null && currentUrl.equals(url)) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                return;
                            }
                        }
                        mWebView.goBack();
                    } else if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    AccountSdkLog.d("back " + value);
                    // The page defines window.APP, so it handles back itself after this event is
                    // dispatched.
                    mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
                }
            }
        });
    }

    /**
     * 通知登录页面用户退出了，cancel登录
     */
    public void callAccountLogoutAction() {
        if (mWebView != null) {
            // Fire-and-forget notice to the page; nothing happens before initWebview has assigned
            // a WebView.
            mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_logout_dispatch_');");
        }
    }


    /**
     * 初始化WebView,设置{@link CommonWebViewClient},{@link CommonWebChromeClient},{@link CommonWebViewListener},
     * {@link MTCommandScriptListener}等
     */
    protected void initWebview(CommonWebView commonWebView) {
        // Passing the same instance again does nothing. A different instance replaces mWebView and
        // receives new clients and listeners.
        if (commonWebView != mWebView) {//避免重复被set一次
            mWebView = commonWebView;
            commonWebView.setWebViewClient(new CommonWebViewClient() {
                @Override
                protected boolean allowInitJsMoreThanOnce() {
                    return false;
                }
            });
            commonWebView.setWebChromeClient(new CommonWebChromeClient() {
                // Page titles are ignored here, so nothing in this class reacts to a title change.
                @Override
                public void onReceivedTitle(WebView webView, String s) {

                }
            });
            commonWebView.setCommonWebViewListener(mWebViewListener);
            commonWebView.setMTCommandScriptListener(listener);
            if (Build.VERSION.SDK_INT >= 16) {
                commonWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // Remote debugging is enabled only when both the API level allows it and the SDK flag
            // is on; it is never switched off here.
            if (Build.VERSION.SDK_INT >= 19 && AccountSdk.getWebContentsDebuggingEnabled()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    /**
     * 初始化init方法需要的参数
     *
     * @param initJsParamsMap
     */
    protected void initJsParamsMap(HashMap<String, String> initJsParamsMap) {
        // Stored by reference and read only when requestURL runs, so it must be set before
        // firstRequest to take effect.
        this.initJsParamsMap = initJsParamsMap;
    }

    /**
     * 发送首个请求，本地地址按本地模块方式加载
     *
     * @param url 请求的地址
     */
    protected void firstRequest(String url) {
        // The only shown path into requestURL; the flow described in this method's own comment
        // comes from requestURL's mIsLocalUrl branch.
        requestURL(url);
    }

    private void requestURL(String url) {
        AccountSdkLog.d("requestURL url=" + url);
        if (mBaseExtra.mIsLocalUrl) {
            if (!(URLUtil.isFileUrl(url) || TextUtils.isEmpty(url) || URLUtil.isContentUrl(url))) {
                url = "file://" + url;
            }
            // Both branches send the init parameters only when the extra asks for client-info
            // initialisation; otherwise null is passed.
            HashMap initJsParamsMap = null;
            if (mBaseExtra.mIsInitMTAppClientInfo) {
                initJsParamsMap = this.initJsParamsMap;
            }
            // For local pages the module name and its assets path are passed along with the URL,
            // so the WebView can load that module's files.
            mWebView.request(url,
                    mBaseExtra.mLocalModular,
                    mBaseExtra.mLocalModularAssetsPath,
                    null,
                    initJsParamsMap);
        } else {
            HashMap initJsParamsMap = null;
            if (mBaseExtra.mIsInitMTAppClientInfo) {
                initJsParamsMap = this.initJsParamsMap;
            }
            mWebView.request(url, initJsParamsMap);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera(String jsonParams) {
        // Requires readable and writable external storage and the write permission. A known
        // document type opens the in-app camera; any other case falls through to the system
        // capture intent.
        Activity activity = getActivity();
        if (activity != null) {
            if (StorageUtils.isExternalStorageReadable() &&
                    StorageUtils.isExternalStorageWriteable()) {
                //权限判断
                if (!isSdCardPermission()) {
                    toastOnUIThread(R.string.accountsdk_tip_permission_sd);
                    return;
                }
                // flag becomes true for any non-empty type, even one that matches no branch. With
                // type "other", no camera is started and the system capture path is skipped as
                // well.
                boolean flag = false;
                if (!TextUtils.isEmpty(jsonParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonParams);
                        if (null != jsonObject) {
                            String type = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(type)) {
                                flag = true;
                                // Each type string maps to the number passed to the camera
                                // activity; both handheld types pass 4, and every call uses
                                // REQ_CODE_TAKE_IDCARD.
                                if (type.equals("idcard-front")) {
                                    AccountSdkCameraActivity.start(activity, 1, REQ_CODE_TAKE_IDCARD);
                                } else if (type.equals("idcard-back")) {
                                    AccountSdkCameraActivity.start(activity, 2, REQ_CODE_TAKE_IDCARD);
                                } else if (type.equals("idcard-handheld")) {
                                    AccountSdkCameraActivity.start(activity, 4, REQ_CODE_TAKE_IDCARD);
                                } else if (type.equals("passport")) {
                                    AccountSdkCameraActivity.start(activity, 3, REQ_CODE_TAKE_IDCARD);
                                } else if (type.equals("passport-handheld")) {
                                    AccountSdkCameraActivity.start(activity, 4, REQ_CODE_TAKE_IDCARD);
                                } else if (type.equals("face")) {
                                    AccountSdkCameraActivity.start(activity, 5, REQ_CODE_TAKE_IDCARD);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!flag) {
                    try {
                        // The path is generated first, so sImagePath and EXTRA_OUTPUT name the
                        // same file.
                        sImagePath = FileNameGenerator.generateImageSavePath();

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uriForFile = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uriForFile = FileProvider.getUriForFile(activity,
                                    ProviderUtil.getAccountFileProviderAuthority(getActivity()),
                                    new File(sImagePath));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            uriForFile = Uri.fromFile(new File(sImagePath));
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                        // When startActivityIfNeeded reports that no activity was started, a toast
                        // appears only if CAMERA is not granted; otherwise the failure is silent.
                        // Both branches use the same request code.
                        if (Build.VERSION.SDK_INT >= 21) {
                            if (!activity.startActivityIfNeeded(intent, 0x2A8)) {
                                boolean isGranted = ContextCompat.checkSelfPermission(
                                        BaseApplication.getApplication(), Manifest.permission.CAMERA) ==
                                        PackageManager.PERMISSION_GRANTED;
                                if (!isGranted) {
                                    toastOnUIThread(R.string.accountsdk_tip_permission_camera);
                                }
                            }
                        } else {
                            activity.startActivityForResult(intent, 0x2A8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        boolean isGranted = ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
                                Manifest.permission.CAMERA) ==
                                PackageManager.PERMISSION_GRANTED;
                        if (!isGranted) {
                            toastOnUIThread(R.string.accountsdk_tip_permission_camera);
                        }
                    }
                }
            } else {
                // Unusable storage is only logged; the page receives no feedback.
                AccountSdkLog.w("无法读写存储卡, 不能启动相机");
            }
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum(String jsonParams) {
        // Storage and permission are checked before the activity is fetched, so the permission
        // toast can appear even when the fragment is detached.
        if (StorageUtils.isExternalStorageReadable() &&
                StorageUtils.isExternalStorageWriteable()) {
            if (!isSdCardPermission()) {
                toastOnUIThread(R.string.accountsdk_tip_permission_sd);
                return;
            }
            Activity activity = getActivity();
            if (activity != null) {
                // The type is only parsed here. A JSON parse failure leaves type null and isIDCard
                // false, so the general album code is used.
                String type = null;
                boolean isIDCard = false;
                if (!TextUtils.isEmpty(jsonParams)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonParams);
                        if (null != jsonObject) {
                            type = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(type)) {
                                if (type.equals("idcard-front") || type.equals("idcard-back")) {
                                    isIDCard = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    String title = activity.getString(R.string.accountsdk_choose_file);
                    // Request code choice: "idcard-handheld" or "passport-handheld" gives
                    // REQ_CODE_ALBUM_ID_CARD_HAND_HELD, "idcard-front" or "idcard-back" gives
                    // REQ_CODE_ALBUM_IDCARD, and anything else, including no type, gives 0x2A9.
                    if (!TextUtils.isEmpty(type) && "idcard-handheld".equals(type)) {
                        activity.startActivityForResult(Intent.createChooser(intent, title), REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
                    } else if (!TextUtils.isEmpty(type) && "passport-handheld".equals(type)) {
                        activity.startActivityForResult(Intent.createChooser(intent, title), REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
                    } else {
                        activity.startActivityForResult(Intent.createChooser(intent, title), isIDCard ? REQ_CODE_ALBUM_IDCARD : 0x2A9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            AccountSdkLog.w("无法读写存储卡, 不能启动相机");
        }
    }

    /**
     * Runs the request synchronously on the calling thread. It returns the body text, or null when
     * the body is empty or the call failed, so callers cannot tell these two cases apart.
     */
    private static String requestProxyScriptData(String url, HashMap<String, String> paramsMap,
                                                 HashMap<String, String> headerMap, NetworkConfig netconfig, boolean isGet) {
        String result = null;
        // A relative path is prefixed with the environment API host: "/a/b" becomes the host
        // followed by "/a/b", while absolute URLs are used unchanged.
        if (url != null && url.startsWith("/")) { // a path of the account server itself
            url = AccountSdk.getEnvApiHost() + url;
        }
        // The timeout is applied through the shared AccountSdkHttpUtils instance rather than
        // through the request object built below.
        if (netconfig != null) {
            HttpConfig httpConfig = new HttpConfig();
            httpConfig.setConnectTimeout(netconfig.timeout);
            AccountSdkHttpUtils.getInstance().applyConfig(httpConfig);
        }
        HttpRequest request = new HttpRequest();
        // Null values are replaced with "" in the caller's own map, so every form parameter sent
        // later is non-null.
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
            }
        }
        // The Access-Token header value is kept for signing, and the header is still sent like all
        // the others.
        String token = null;
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String val = entry.getValue();
                if ("Access-Token".equals(key)) {
                    token = val;
                }
                request.putHeader(key, val);
            }
        }
        // GET signs netconfig.requestParams into the URL; the GET caller passes no paramsMap. POST
        // signing runs on paramsMap before the form parameters are copied, so any entries it puts
        // there are sent.
        if (isGet) { // 如果是Get请求
            url = AccountSdkHttpUtils.addParamsSign2GetUrlSuffix(url, token, netconfig != null ? netconfig.requestParams : null);
        } else { // 如果是Post请求
            AccountSdkHttpUtils.addParamsSignHashMap(url, token, paramsMap);
        }
        request.setUrl(url);
        if (paramsMap != null && !paramsMap.isEmpty()) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                request.putFormParam(entry.getKey(), entry.getValue());
            }
        }
        // An exception becomes "", which the empty check below turns into a null return.
        try {
            result = AccountSdkHttpUtils.getInstance().execute(request).bodyString();
        } catch (Exception e) {
            result = "";
            AccountSdkLog.e(e.getMessage());
        }
        AccountSdkLog.d(result);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return null;
    }


    /**
     * Asynchronous: enqueue returns at once, and the callback reports the result on completion.
     * Parent directories are created only when the target file does not already exist.
     */
    private static void downloadFile(String url, String path, final MTCommandScriptListener.DownloadCallback downloadCallback) {
        HttpRequest request = new HttpRequest();
        final File file = new File(path);
        if (file != null && !file.exists()) {
            file.getParentFile().mkdirs();
        }
        AccountSdkLog.d(url);
        AccountSdkLog.d(path);
        request.setUrl(url);
        AccountSdkHttpUtils.getInstance().enqueue(request, new FileCallback(path) {
            @Override
            public void onException(HttpRequest httpRequest, int i, Exception e) {
                AccountSdkLog.d("error" + e.toString());
                if (downloadCallback != null) {
                    downloadCallback.onError();
                }
            }

            @Override
            public void onWriteStart(long l, long l1) {
            }

            @Override
            public void onWirte(long l, long l1, long l2) {
            }

            // The written file is checked against its URL. On success the caller gets onSuccess;
            // on failure the file is deleted and the callback receives neither onSuccess nor
            // onError.
            @Override
            public void onWriteFinish(long l, long l1, long l2) {
                AccountSdkLog.d("onWriteFinish success");
                boolean validate = AccountSdkFileValidateUtil.validate(BaseApplication.getApplication(), file, url);
                if (validate) {
                    AccountSdkLog.d("validate success");
                    if (null != downloadCallback) {
                        downloadCallback.onSuccess();
                    }
                } else {
                    AccountSdkLog.d("validate false");
                    // 校验失败时删除错误的文件
                    if (file.exists()) {
                        boolean delete = file.delete();
                        AccountSdkLog.d("validate false " + delete);
                    }
                }

            }
        });
    }

    /**
     * Initialised when the fragment is constructed, so it is already set when initWebview installs
     * it.
     */
    CommonWebViewListener mWebViewListener = new CommonWebViewListener() {
        @Override
        public boolean onInterruptInitJavaScript(CommonWebView webView) {
            return false;
        }

        // Only URIs whose scheme equals getJSScheme() are passed to progressJS, and its answer is
        // returned; any other scheme, or an empty protocol, returns false.
        @Override
        public boolean onInterruptExecuteScript(CommonWebView view, Uri uri) {
            AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            String scheme = uri.getScheme();
            String protocol = getJSScheme();
            boolean isHandle = false;
            if (!TextUtils.isEmpty(protocol) && protocol.equals(scheme)) {
                String url = uri.toString();
                isHandle = progressJS(url);
            }
            return isHandle;
        }

        // Unlike the method above, a URI with a matching scheme is always consumed: if progressJS
        // returns false the result is still true, so nothing else tries to open it.
        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView view, Uri uri) {
            AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            boolean isHandle = false;
            String scheme = uri.getScheme();
            String protocol = getJSScheme();
            if (!TextUtils.isEmpty(protocol) && protocol.equals(scheme)) {
                String url = uri.toString();
                isHandle = progressJS(url);
                if (!isHandle) {
                    AccountSdkLog.d("Protocol abandoned");
                    isHandle = true;
                }
            }
            return isHandle;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AccountSdkLog.d("onPageStarted->url=" + url);
        }

        @Override
        public void onPageSuccess(WebView view, String url) {

            AccountSdkLog.d("onPageFinished url=" + url);
            // Asynchronous probe: the init script is loaded only when the page answers "true". The
            // white-list check uses the WebView's URL at callback time, not the url argument.
            AbstractAccountSdkWebViewFragment.this.mWebView.executeJavascript(MTJavaScriptFactory.createJudgeMTJs(), new JavascriptCallback() {

                @Override
                public void onReceiveValue(String value) {
                    AccountSdkLog.d("onPageFinished: This page already inject MTJs : " + value);
                    if ("true".equals(value)) {
                        AccountSdkLog.d("onInterruptInitJavaScript：");
                        String initJs = MTJavaScriptFactory.createInitJS();
                        AbstractAccountSdkWebViewFragment.this.mWebView.loadUrl(initJs);
                        // 仅对白名单域名额外注入分发JS
                        if (MTCommandWebH5Utils.isWhiteListHost(AbstractAccountSdkWebViewFragment.this.mWebView.getUrl())) {
                            String initDispatchJs =
                                    MTJavaScriptFactory.createInitDispatchJS(AbstractAccountSdkWebViewFragment.this.mWebView);
                            AbstractAccountSdkWebViewFragment.this.mWebView.loadUrl(initDispatchJs);
                        }
                    }
                }
            });
            // Runs once per re-login, since the flag is cleared here.
            if (AbstractAccountSdkWebViewFragment.this.mIsReLogin) {//如果是重新登录，清除历史
                view.clearHistory();
                mIsReLogin = false;
            }
            // the module's own page (a file in its folder) is no white-listed host: it gets the client info here
            if (mBaseExtra.mIsLocalUrl && url.startsWith("file://"
                    + MTCommandWebH5Utils.getH5ModularPath(mBaseExtra.mLocalModular) + "/")) {
                mWebView.loadUrl(MTJavaScriptFactory.createInitDispatchJS(mWebView));
            }
            // The subclass hook runs at once, without waiting for the asynchronous script probe
            // above.
            onCallPageSuccess(view, url);
        }

        @Override
        public void onPageError(WebView view, int errorCode, String s, String s1) {
            // The view is made visible so that the error page can be seen, and then the subclass
            // hook runs.
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            onCallPageFail();
        }

        // Returning false leaves downloads that start from a page to the WebView's default
        // handling.
        @Override
        public boolean onInterruptDownloadStart(String s, String s1, String s2, String s3, long l) {
            return false;
        }
    };

    /**
     * Empty hooks; subclasses override them to react to page load success or failure.
     */
    protected void onCallPageSuccess(WebView view, String url) {

    }

    protected void onCallPageFail() {

    }

    /**
     * Checked against the application context; camera and album both use this write-permission
     * check.
     */
    private boolean isSdCardPermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compared exactly with each URI's scheme; an empty or null value turns off all scheme
     * interception in mWebViewListener.
     */
    public abstract String getJSScheme();

    /**
     * Receives the full URI string and returns whether it handled it.
     */
    public abstract boolean progressJS(final String url);

    /**
     * Static and holding only a weak reference, so the WebView keeping this listener does not keep
     * the fragment alive.
     */
    private static class MTAccountCommandScriptListener implements MTCommandScriptListener {

        private WeakReference<AbstractAccountSdkWebViewFragment> fragmentWeakReference;

        public MTAccountCommandScriptListener(AbstractAccountSdkWebViewFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Share, photo-share and log commands are accepted but do nothing, and their callbacks are
         * never called.
         */
        @Override
        public void onWebViewShare(Context context, String s, String s1, String s2, String s3, ShareCallback shareCallback) {

        }

        @Override
        public void onWebViewSharePhoto(Context context, String s, String s1, int i, ShareCallback shareCallback) {

        }

        @Override
        public void onWebViewLogEvent(Context context, String s, HashMap<String, String> hashMap) {

        }

        /**
         * Opens a new web screen with a fresh extra. Local pages get the fixed local module, its
         * bundled assets path and client-info initialisation; remote pages get only the URL.
         * context must be an Activity, because it is cast.
         */
        @Override
        public void onOpenWebViewActivity(Context context, boolean isLocal, String url, String param, OpenWebViewConfig config) {
            AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getAppClientKey());
            if (isLocal) {
                extra.url = AccountSdkWebViewActivity.getLocalOrDevUrl(url);
                extra.mIsLocalUrl = true;
                extra.mLocalModular = "MTAccountWebUI";
                extra.mIsInitMTAppClientInfo = true;
                extra.mLocalModularAssetsPath = "webH5/MTAccountWebUI/v2.8.0.5.zip";
            } else {
                extra.url = url;
                extra.mIsLocalUrl = false;
            }
            extra.mIsNoticeLogout = false;
            AccountSdkWebViewActivity.start((Activity) context, extra, -1);
        }

        /**
         * GET passes no form parameters, so only netConfig.requestParams are signed into the URL.
         */
        @Override
        public String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> headers, NetworkConfig networkConfig) {
            return requestProxyScriptData(url, null, headers, networkConfig, true);
        }

        /**
         * postFields becomes the form body; null values in it are rewritten to "" in place.
         */
        @Override
        public String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> headers, HashMap<String, String> postFields, NetworkConfig networkConfig) {
            return requestProxyScriptData(url, postFields, headers, networkConfig, false);
        }

        @Override
        public void onRequestProxyShowError(Context context, WebView webView, String s) {

        }

        /**
         * Arguments are passed in the order the download helper expects: source URL first, then
         * target path.
         */
        @Override
        public void onDownloadFile(Context context, String s, String s1, DownloadCallback downloadCallback) {
            downloadFile(s, s1, downloadCallback);
        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean b) {

        }

        /**
         * Always reports the command as handled, even when the fragment has been collected and
         * nothing opens.
         */
        @Override
        public boolean onOpenCamera(Context context, String jsonParams) {
            if (fragmentWeakReference != null) {
                AbstractAccountSdkWebViewFragment abstractAccountSdkWebViewFragment = fragmentWeakReference.get();
                if (abstractAccountSdkWebViewFragment != null) {
                    abstractAccountSdkWebViewFragment.openCamera(jsonParams);
                }
            }
            // 由native层处理
            return true;
        }

        @Override
        public boolean onOpenAlbum(Context context, String jsonParams) {
            // Same pattern as onOpenCamera: a collected fragment means the album silently does not
            // open, yet true is still returned.
            if (fragmentWeakReference != null) {
                AbstractAccountSdkWebViewFragment abstractAccountSdkWebViewFragment = fragmentWeakReference.get();
                if (abstractAccountSdkWebViewFragment != null) {
                    abstractAccountSdkWebViewFragment.openAlbum(jsonParams);
                }
            }
            return true;
        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean b) {

        }
    }

}
