/*
 * Shows an ad landing page in a CommonWebView inside a fragment, with a title bar, a progress bar
 * and back and close handling. newInstance packs the target URL and tracking ids into the
 * arguments. onCreateView reads them back, builds the views through initView (which ends by
 * calling initWebView), and either requests the URL with provider headers or loads a fixed
 * fallback page. The fragment registers itself as the web view's listener, so page commands
 * (script URIs, unknown schemes, downloads, sharing, synchronous HTTP, camera and album) come back
 * to its callbacks. Most callbacks hand work to an optional handler from MtbAdSetting and use
 * built-in behaviour only when that handler is null. The web view is paused and resumed with
 * visibility and the optional FragmentListener, and onDestroy tears it down.
 */
package com.renvozo.business.ads.meitu.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.util.LaunchUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.callback.CloseableActivity;
import com.renvozo.business.ads.meitu.callback.FragmentListener;
import com.renvozo.business.ads.meitu.callback.ShowCallback;
import com.renvozo.business.ads.meitu.callback.UrlOpener;
import com.renvozo.business.ads.meitu.callback.web.DownloadHandler;
import com.renvozo.business.ads.meitu.callback.web.EventCallback;
import com.renvozo.business.ads.meitu.callback.web.HeaderPostRequester;
import com.renvozo.business.ads.meitu.callback.web.HeaderProvider;
import com.renvozo.business.ads.meitu.callback.web.ImageShareHandler;
import com.renvozo.business.ads.meitu.callback.web.LoadCallback;
import com.renvozo.business.ads.meitu.callback.web.PageOpener;
import com.renvozo.business.ads.meitu.callback.web.PostRequester;
import com.renvozo.business.ads.meitu.callback.web.ResponseCallback;
import com.renvozo.business.ads.meitu.callback.web.ResultCallback;
import com.renvozo.business.ads.meitu.callback.web.ShareDialogHandler;
import com.renvozo.business.ads.meitu.callback.web.UriInterceptor;
import com.renvozo.business.ads.meitu.data.ReportManager;
import com.renvozo.business.ads.meitu.task.AdDownloadHelper;
import com.renvozo.business.ads.meitu.ui.activity.BackPressHandler;
import com.renvozo.business.ads.meitu.ui.script.DownloadScript;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;
import com.renvozo.business.ads.meitu.util.ContentResizeHelper;
import com.renvozo.business.ads.meitu.util.H5UrlClickParser;
import com.renvozo.business.ads.meitu.util.WebViewDialog;
import com.renvozo.grace.http.DownloadManager2;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Implements both listener interfaces so the page's script commands and load events reach this
 * fragment; initWebView registers it through setMTCommandScriptListener and
 * setCommonWebViewListener, so every callback below depends on initWebView having run.
 */
public final class WebViewFragment extends Fragment implements CommonWebViewListener, MTCommandScriptListener {
    private static final String TAG = "MtbWebViewFragment";

    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * The only message sent to WeakHandler; handleMessage does not inspect the message and hides
     * the progress bar for anything it receives.
     */
    private static final int MSG_HIDE_PROGRESS = 0x01;
    /**
     * COPY_HOST, DOWNLOAD_HOST, MYXJ_PUSH_HOST and SDK_COUNT_HOST are compared with equals against
     * Uri.getHost() in onInterruptExecuteScript, so a match must be exact and case-sensitive.
     */
    private static final String COPY_HOST = "copy";
    private static final String IMAGE_BASE64_HOST = "getImageBase64";
    private static final String DOWNLOAD_HOST = "mtbdownload";
    private static final String MTCOMMAND_HOST = "mtcommand";
    private static final String MYXJ_PUSH_HOST = "myxjpush";
    private static final String SDK_COUNT_HOST = "sdkCount";

    private View mRootView;
    private Activity mActivity;
    private CommonWebView mWebView;
    /**
     * Holds only a weak reference to this fragment, so a pending delayed hide message does not
     * keep the fragment reachable; release removes any pending message as well.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private ProgressBar mProgressBar;
    /**
     * Body of the latest synchronous GET. It is reset to null at the start of every
     * onDoHttpGetSyncRequest, so a failed request returns null rather than an earlier body.
     */
    private String mHttpResponse;
    /**
     * Both result callbacks are created on first use by openAlbum and openCamera, reused
     * afterwards, and set back to null by release.
     */
    private ResultCallback mAlbumCallback;
    private ResultCallback mCameraCallback;
    /**
     * The jump dialog and the URI it was built for; onExecuteUnKnownScheme builds a new dialog
     * when either is missing or the URI differs, and otherwise shows this one again.
     */
    private Dialog mJumpExternalAppDialog;
    private Uri mJumpExternalAppUri;
    private ShareDialog mShareDialog;
    /**
     * Starts true and is cleared after the first onPageSuccess, so the H5 impression is logged at
     * most once per fragment instance however many pages load.
     */
    private boolean mPendingStats = true;

    /**
     * Tracking ids copied from the arguments in onCreateView; mPageId also decides whether the ad
     * URL is loaded at all and is passed to H5UrlClickParser.
     */
    private String mPageId;
    private String mAdId;
    private String mIdeaId;
    private String mEventId;
    private String mPositionId;

    /**
     * Set through setResize, which newInstance calls before the fragment is attached; it is read
     * only in onActivityCreated.
     */
    private boolean mIsResize;

    private TitleBar mTitleBar;

    private EventCallback mCommonCallback;
    /**
     * Optional gate for pausing and resuming: when set, isFragmentOnCurrent asks it whether this
     * fragment's tag is the current one; when null the fragment counts as current.
     */
    private FragmentListener mCurrentFragmentListener;

    public static WebViewFragment newInstance(final boolean isResize, final String positionId, final String webViewUrl, final String pageId, final String ideaId, final String eventId, final String webViewAdId) {
        if (DEBUG) {
            LogUtils.d(TAG, "getWebViewFragment() called with positionId = [" + positionId + "], openUrl = [" + webViewUrl + "], webViewPageId = [" + pageId + "], webViewIdeaId = [" + ideaId + "], webViewEventId = [" + eventId + "], webViewAdId = [" + webViewAdId + "]");
        }
        Bundle args = new Bundle();
        WebViewFragment fragment = new WebViewFragment();
        fragment.setResize(isResize);
        args.putString("ad_position_id", positionId);
        args.putString("open_url", webViewUrl);
        args.putString("page_id", pageId);
        args.putString("idea_id", ideaId);
        args.putString("event_id", eventId);
        args.putString("ad_id", webViewAdId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The resize helper is attached only when requested. onActivityCreated runs after
        // onCreateView, so getActivity() is available by this point.
        if (mIsResize) {
            if (DEBUG) {
                LogUtils.d(TAG, "onActivityCreated() called with savedInstanceState = [" + savedInstanceState + "]" + "  mIsResize = " + mIsResize);
            }
            ContentResizeHelper.attach(getActivity());
        }
    }

    /**
     * Requires mWebView and mTitleBar to be assigned already, which is why initView calls this as
     * its last step. APK downloads are turned off when the Google channel flag is set and allowed
     * otherwise.
     */
    public void initWebView() {
        mWebView.setIsCanDownloadApk(!GlobalAdConfig.isGoogleChannel());
        mWebView.setIsCanSaveImageOnLongPress(true);
        mWebView.setMTCommandScriptListener(this);
        mWebView.setCommonWebViewListener(this);

        // Empty titles are ignored so the previous title stays. A full-screen request from the
        // page hides the title bar, and leaving full screen shows it again.
        mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            protected void onWebViewRequestFullScreen(boolean isFullScreen) {
                super.onWebViewRequestFullScreen(isFullScreen);
                if (isFullScreen) {
                    mTitleBar.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // tel: links are handed to the dialer with ACTION_DIAL, and returning true stops the web
        // view from loading them; every other URL goes to CommonWebViewClient's own handling.
        mWebView.setWebViewClient(new CommonWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only shows the close button. Hiding it again when the history runs out is done
                // by the back handlers, which check canGoBack after going back.
                if (view.canGoBack()) {
                    mTitleBar.getCloseButton().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run first because it assigns mWebView and mRootView, both used below.
        initView(container);
        String url = getArguments().getString("open_url");
        mPageId = getArguments().getString("page_id");
        mPositionId = getArguments().getString("ad_position_id");
        mIdeaId = getArguments().getString("idea_id");
        mEventId = getArguments().getString("event_id");
        mAdId = getArguments().getString("ad_id");

        // The ad URL is requested only when both the URL and the page id are non-empty; otherwise
        // the fixed home page loads. Headers come from the HeaderProvider, or are null when none
        // is configured.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mPageId)) {
            mWebView.loadUrl("http://www.renvozo.com/");
        } else {
            HeaderProvider headerProvider = MtbAdSetting.getInstance().getHeaderProvider();
            mWebView.request(url, headerProvider == null ? null : headerProvider.getHeaders(url));
            if (DEBUG) {
                LogUtils.i("MtbWebViewFragment", "fragment url : " + url);
            }

        }
        ((BackPressHandler) mActivity).setBackPressedCallback(new ShowCallback() {
            // The host activity must implement BackPressHandler, since the cast is unchecked. On
            // each back press this callback first walks the web history, and only when none is
            // left does it leave the page through the activity's own back behaviour or close().
            @Override
            public void onShow() {
                if (mWebView != null && mWebView.canGoBack()) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "mWebView != null && mWebView.canGoBack()");
                    }
                    mWebView.goBack();
                    // History is checked again after goBack so the close button disappears once
                    // the user is back on the first page, matching the title bar's back listener.
                    if (!mWebView.canGoBack()) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "!mWebView.canGoBack()");
                        }
                        mTitleBar.getCloseButton().setVisibility(View.GONE);
                    }
                } else {
                    // For a valid activity the normal back behaviour runs. An
                    // IllegalStateException thrown there (the logged text points to a call after
                    // onSaveInstanceState) falls back to close(). H5DownloadManager is destroyed
                    // on every exit path.
                    if (DisplayUtils.isActivityValid(mActivity)) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "UIUtils.isSecureContextForUI(mActivity)");
                        }
                        try {
                            if (DEBUG) {
                                LogUtils.d(TAG, "UIUtils.isSecureContextForUI(mActivity)");
                            }
                            ((BackPressHandler) mActivity).superOnBackPressed();
                            H5DownloadManager.destroy();
                        } catch (IllegalStateException e) {
                            LogUtils.printException(e);
                            if (DEBUG) {
                                LogUtils.d(TAG, "setMtbOnBackPressedCallback may be Can not perform this action after onSaveInstanceState e" + e.toString());
                            }
                            close();
                        }
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "webView setMtbOnBackPressedCallback doBack()");
                        }
                        close();
                    }
                }

            }
        });
        return mRootView;
    }

    /**
     * Leaves the page: a CloseableActivity closes itself; any other activity is finished unless it
     * is already finishing. H5DownloadManager is destroyed in either case, including when
     * mActivity is null.
     */
    private void close() {
        if (DEBUG) {
            LogUtils.d(TAG, "webView setMtbOnBackPressedCallback close()");
        }
        if (mActivity instanceof CloseableActivity) {
            ((CloseableActivity) mActivity)
                    .close();
        } else {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "webView setMtbOnBackPressedCallback close(), !mActivity.isFinishing()，关闭mActivity.");
                }
                mActivity.finish();
            }
        }
        H5DownloadManager.destroy();
    }

    /**
     * Returns early, leaving all views unset, when the fragment has no activity. Otherwise it
     * inflates the layout, wires the title bar buttons, shows the progress bar, and finishes by
     * finding the web view and calling initWebView.
     */
    private void initView(final ViewGroup container) {
        mActivity = getActivity();
        if (mActivity == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "webview fragment没有获取activity， 关闭");
            }
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mRootView = inflater.inflate(R.layout.mtb_kit_fragment_webview, container, false );
        CommonWebView.setSoftId(42);
        mTitleBar = TitleBarFactory.getTitleBar(mRootView, R.id.title_bar);

        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!mWebView.canGoBack()) {
                        mTitleBar.getCloseButton().setVisibility(View.GONE);
                    }
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
        mTitleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The close button starts hidden; onPageFinished shows it once the web view has history to
        // go back through.
        mTitleBar.getCloseButton().setVisibility(View.GONE);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        // Without a network the hide is scheduled at once instead of waiting for onPageSuccess, so
        // the progress bar goes away after 800 ms either way.
        if (!NetworkUtils.isNetworkAvailable()) {
            hideProgressDelayed();
        }

        mWebView = (CommonWebView) mRootView.findViewById(R.id.common_webview);
        initWebView();
    }

    /**
     * Schedules the hide only while the bar is visible. Calls from initView and onPageSuccess can
     * both queue a message before the first one runs; each one just sets the bar to GONE, so
     * duplicates are harmless.
     */
    private void hideProgressDelayed() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 800);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (DEBUG) {
            LogUtils.d(TAG, "setUserVisibleHint() called with isVisibleToUser = [" + isVisibleToUser + "] mWebView = [" + mWebView + "]");
        }
        if (mWebView != null) {
            if (isVisibleToUser) {
                mWebView.onResume();
            } else {
                mWebView.onPause();
            }
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        if (DEBUG) {
            LogUtils.d(TAG, "onHiddenChanged() called with hidden = [" + hidden + "] mWebView= [" + mWebView + "]");
        }
        if (mWebView != null) {
            if (hidden) {
                mWebView.onPause();
            } else {
                mWebView.onResume();
            }
        }
    }

    /**
     * The web view is resumed only when isFragmentOnCurrent agrees, so with a FragmentListener
     * installed a fragment that is not current keeps its web view paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (isFragmentOnCurrent()) {
                mWebView.onResume();
            }
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onResume is running...");
        }
    }

    @Override
    public void onPause() {
        if (DEBUG) {
            LogUtils.d(TAG, "WebViewFragment onPause");
        }

        super.onPause();
        if (mWebView != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "WebViewFragment onPause mWebView != null");
            }
            // Uses the same gate as onResume, so a fragment that is not current leaves its web
            // view's state unchanged here.
            if (isFragmentOnCurrent()) {
                mWebView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Detaches the web view by clearing its parent's children (which removes any siblings too),
     * clears its own children, unregisters this fragment as listener, then destroys and nulls it.
     * Later callbacks that check mWebView for null skip their work after this.
     */
    private void release() {
        if (DEBUG) {
            LogUtils.d(TAG, "WebViewFragment release()");
        }
        if (mWebView != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "WebViewFragment release() mWebView != null");
            }
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.setCommonWebViewListener(null);
            mWebView.destroy();
            mWebView = null;
        }
        mAlbumCallback = null;
        mCameraCallback = null;
        // The handler outlives the view, so its pending hide message is removed here.
        handler.removeMessages(MSG_HIDE_PROGRESS);
    }


    /**
     * Returning false lets the web view run its normal JavaScript initialisation.
     */
    @Override
    public boolean onInterruptInitJavaScript(CommonWebView webView) {
        return false;
    }

    /**
     * When a UrlOpener is configured it receives the download URL and true is returned so the web
     * view does not start its own download; otherwise false leaves the download to the web view.
     */
    @Override
    public boolean onInterruptDownloadStart(final String url, final String userAgent,
                                            final String contentDisposition, final String mimetype,
                                            final long contentLength) {
        boolean ret = false;
        final UrlOpener urlOpener = MtbAdSetting.getInstance().getUrlOpener();
        if (urlOpener != null) {
            urlOpener.openUrl(mWebView.getContext(), url);
            ret = true;
        }
        return ret;
    }

    /**
     * Needs a LoadCallback from the settings; without one it returns false so the command counts
     * as unhandled. The shared callback posts the selected image info back into the page, while
     * onProgress only logs the code.
     */
    private boolean openAlbum(final String url) {
        boolean ret = false;
        final LoadCallback loadCallback = MtbAdSetting.getInstance().getLoadCallback();
        if (loadCallback != null) {
            if (mAlbumCallback == null) {
                mAlbumCallback = new ResultCallback() {
                    @Override
                    public void onResult(final String resultStr) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "mAlbumOnJsCallback onSuccess " + resultStr);
                        }
                        MTCommandOpenAlbumScript.postImageInfoToH5(mWebView, resultStr);
                    }

                    @Override
                    public void onProgress(final int code) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "mAlbumOnJsCallback onError " + code);
                        }
                    }
                };
            }
            loadCallback.onRequest(getActivity(), url, mAlbumCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * Mirrors openAlbum, but uses the ResponseCallback from the settings and posts the result
     * through MTCommandOpenCameraScript.
     */
    private boolean openCamera(final String url) {
        boolean ret = false;
        final ResponseCallback responseCallback = MtbAdSetting.getInstance().getResponseCallback();
        if (responseCallback != null) {
            if (mCameraCallback == null) {
                mCameraCallback = new ResultCallback() {
                    @Override
                    public void onResult(final String resultStr) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "mCameraOnJsCallback onSuccess " + resultStr);
                        }
                        MTCommandOpenCameraScript.postImageInfoToH5(mWebView, resultStr);
                    }

                    @Override
                    public void onProgress(final int code) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "mCameraOnJsCallback onError " + code);
                        }
                    }
                };
            }
            responseCallback.onResponse(getActivity(), url, mCameraCallback);
            ret = true;
        }
        return ret;
    }

    /**
     * When an ImageShareHandler exists, it first posts {type:'copy'} to page handler "1" through a
     * JavaScript URL, then passes the content string as the share URL with every other share field
     * null. Without a handler it returns false.
     */
    private boolean share(final String url) {
        boolean ret = false;
        final ImageShareHandler imageShareHandler = MtbAdSetting.getInstance().getImageShareHandler();
        if (DEBUG) {
            LogUtils.d(TAG, "loadShare " + imageShareHandler);
        }
        if (imageShareHandler != null) {
            String jsCallback = MTJavaScriptFactory.createJsPostString("1", "{type:'copy'}");
            if (mWebView != null) {
                mWebView.loadUrl(jsCallback);
            }
            imageShareHandler.shareImage(mWebView.getContext(), null, null, url, null, null);
            ret = true;
        }
        return ret;
    }

    /**
     * Opaque URIs such as mailto:x are skipped, since Uri.getQueryParameter throws for them. The
     * interceptor decides whether the URI is consumed. When it later reports a login, the values
     * go back to the page handler named by the URI's "handler" query parameter.
     */
    private boolean handleLogin(final CommonWebView webView, final Uri uri, final UriInterceptor uriInterceptor) {
        boolean ret = false;
        if (!uri.isOpaque()) {
            final String handlerName = uri.getQueryParameter("handler");
            ret = uriInterceptor.shouldOverrideUri(webView, uri, new EventCallback() {
                @Override
                public void onEvent(final String id, final String nickName, final String avatar) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "OnJsCommonCallback login id=" + id + " nickName=" + nickName + " avator=" + avatar + "" +
                                " handler=" + handlerName);
                    }
                    // Builds a JavaScript object literal, escaping each value first. For example
                    // id "7", nickName "it's" and avatar "a.png" give
                    // {id:'7',nickName:'it\'s',avator:'a.png',}; the trailing comma is legal in
                    // JavaScript, and the key is spelled avator as the page expects.
                    String jsCallback = "{" +
                            "id:'" + escapeJsString(id) + "'," +
                            "nickName:'" + escapeJsString(nickName) + "'," +
                            "avator:'" + escapeJsString(avatar) + "'," +
                            "}";
                    jsCallback = MTJavaScriptFactory.createJsPostString(handlerName, jsCallback);
                    if (webView != null) {
                        webView.loadUrl(jsCallback);
                    }
                }
            });
        }
        return ret;
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal.
    private static String escapeJsString(final String value) {
        // Null input returns null, which the concatenation above renders as the text null.
        // Backslashes are doubled before quotes are escaped: "a\b" becomes "a\\b" and "it's"
        // becomes "it\'s". Reversing the order would double the backslash added for each quote and
        // end the string early.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Dispatches script URIs by host. A null URI, an unknown host, or a myxjpush path other than
     * exactly "camera" or "album" returns false, leaving the URI to the web view's default
     * handling.
     */
    @Override
    public boolean onInterruptExecuteScript(final CommonWebView webView, final Uri uri) {
        boolean ret = false;
        if (DEBUG) {
            LogUtils.i(TAG, "onInterruptExecuteScript uri = [" + uri + "]");
        }

        if (uri != null) {
            String host = uri.getHost();

            if (DEBUG) {
                LogUtils.i(TAG, "onInterruptExecuteScript host " + host + " , uri " + uri.toString());
            }
            if (SDK_COUNT_HOST.equals(host)) {
                H5UrlClickParser.parseH5ClickUri(webView.getContext(), mPageId, uri);
                ret = true;
            } else if (MYXJ_PUSH_HOST.equals(host)) {
                String path = uri.getPath();
                if (DEBUG) {
                    LogUtils.i(TAG, "MYXJ onInterruptExecuteScript path = " + path);
                }
                if ("camera".equals(path)) {
                    ret = openCamera(uri.toString());
                } else if ("album".equals(path)) {
                    ret = openAlbum(uri.toString());
                }
            } else if (COPY_HOST.equals(host)) {
                // The content parameter is null when absent, and share passes it on unchanged as
                // the share URL.
                final String url = uri.getQueryParameter("content");
                ret = share(url);
            } else if (DOWNLOAD_HOST.equals(host)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "onInterruptExecuteScript() called with: webView = [" + webView + "], uri = [" + uri + "]");
                }
                // Downloads are always handled here; DownloadScript receives the activity, the web
                // view and the full URI.
                DownloadScript downloadScript = new DownloadScript(getActivity(), mWebView, uri);
                downloadScript.execute();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Tries the UriInterceptor login path first. If that does not consume the URI, it checks
     * whether an installed app can open it; if so it returns true and asks the user to confirm
     * through a dialog before launching. Otherwise it returns false.
     */
    @Override
    public boolean onExecuteUnKnownScheme(final CommonWebView webView, final Uri uri) {
        boolean ret = false;
        if (DEBUG) {
            LogUtils.i(TAG, "onExecuteUnKnownScheme uri = [" + uri + "]");
        }
        final UriInterceptor uriInterceptor = MtbAdSetting.getInstance().getUriInterceptor();
        if (uriInterceptor != null) {
            ret = handleLogin(webView, uri, uriInterceptor);
        }
        if (ret) {
            return true;
        }
        boolean isInstallJumpApp = LaunchUtils.isEnableJumpUri(webView.getContext(), uri);
        if (DEBUG) {
            LogUtils.i(TAG, "is install jump app = [" + isInstallJumpApp + "]");
        }
        if (isInstallJumpApp) {
            ret = true;
            String appName = LaunchUtils.getJumpAppName(webView.getContext(), uri);
            // Falls back to the default title string when no app name can be resolved for the URI.
            if (TextUtils.isEmpty(appName)) {
                appName = webView.getContext().getString(R.string.mtb_webview_dialog_title_default);
            }
            if (DEBUG) {
                LogUtils.i(TAG, "mJumpExternalAppDialog = [" + mJumpExternalAppDialog + "]");
            }
            // A dialog is rebuilt when there is none or the URI changed, and tempUri is captured
            // so confirming always opens the URI the dialog was built for. A repeat of the same
            // URI reuses the stored dialog and shows it again.
            if (mJumpExternalAppDialog == null || !uri.equals(mJumpExternalAppUri)) {
                final Uri tempUri = uri;
                mJumpExternalAppUri = uri;
                mJumpExternalAppDialog = WebViewDialog.createDialog(webView.getContext(), appName, new WebViewDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        startSchemeActivity(tempUri);
                    }
                });
            } else {
                mJumpExternalAppDialog.show();
            }
        }
        return ret;
    }

    /**
     * Opens the URI with ACTION_VIEW from the web view's context. Any exception from
     * startActivity, such as no matching activity, is logged and swallowed, so a failed jump
     * leaves the page as it was.
     */
    private void startSchemeActivity(Uri uri) {
        if (mWebView.getContext().getPackageManager() == null) {
            return;
        }
        if (uri == null) {
            return;
        }
        Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            if (DEBUG) {
                LogUtils.i(TAG, "onExecuteUnKnownScheme 尝试打开scheme");
            }
            mWebView.getContext().startActivity(schemeIntent);
        } catch (Exception e) {
            LogUtils.printException(e);
        }
    }

    @Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {

    }

    @Override
    public void onPageSuccess(final WebView webView, final String url) {
        // The H5 impression is reported only for the first successful page load.
        if (mPendingStats) {
            ReportManager.MeituRenderAdapter.logH5Impression(mPositionId, mIdeaId, mEventId, mAdId);
            mPendingStats = false;
        }
        // Hides the progress bar after the 800 ms delay and prefers the web view's current title,
        // keeping the existing title when that is empty.
        hideProgressDelayed();
        String currentPageTitle = webView.getTitle();
        if (!TextUtils.isEmpty(currentPageTitle)) {
            mTitleBar.setTitle(currentPageTitle);
        }
    }

    @Override
    public void onPageError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        // Uses the application context, so the toast can show even when the fragment has no
        // activity. No other recovery happens here.
        Toast.makeText(GlobalAdConfig.getApplication(), R.string.mtb_request_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWebViewLoadingStateChanged(final Context context, final boolean showLoading) {

    }

    @Override
    public void onWebViewBouncesEnableChanged(final Context context, final boolean enable) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a showing dialog is dismissed; the instance is kept so onWebViewShare can reuse it.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * An external ImageShareHandler takes the whole share when configured. Otherwise the built-in
     * ShareDialog, created once, is reconfigured with this call's listener, share types and
     * parameters on every call. An item click maps the channel name and reports success to
     * shareCallback.
     */
    @Override
    public void onWebViewShare(final Context context, final String title, final String contentText, final String shareUrl, final String imageUrl, final ShareCallback shareCallback) {

        final ImageShareHandler imageShareHandler = MtbAdSetting.getInstance().getImageShareHandler();
        if (imageShareHandler != null) {
            imageShareHandler.shareImage(context, title, contentText, shareUrl, imageUrl, shareCallback);
        } else {
            if (mShareDialog == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "create share dialog");
                }
                mShareDialog = new ShareDialog(getActivity());
            }
            mShareDialog.setItemClickListener(new ShareDialog.OnShareItemClickListener() {
                @Override
                public void onItemClick(final String shareChannel) {
                    String target = ShareDialog.ShareChannelMapper.getChannel(shareChannel);
                    shareCallback.onShareSuccess(target);
                }
            });
            mShareDialog.setShareItemTypes(MtbAdSetting.getInstance().getShareLinks());
            mShareDialog.setShareParams(contentText, title, imageUrl, shareUrl, shareCallback);
            mShareDialog.show();
        }
    }

    @Override
    public void onWebViewSharePhoto(final Context activityContext, final String shareUrl, final String sharePhotoUrl, final int shareType, final ShareCallback shareCallback) {
        // Does nothing without a share activity handler, so shareCallback is not called in that
        // case.
        if (MtbAdSetting.getInstance().getShareActivityHandler() != null) {
            MtbAdSetting.getInstance().getShareActivityHandler().share(activityContext, shareUrl, sharePhotoUrl, shareType, shareCallback);
        }
    }

    @Override
    public void onWebViewLogEvent(final Context context, final String eventUrl, final HashMap<String, String> param) {
        // Event logs are forwarded as a page-open request to the PageOpener, and dropped when none
        // is configured.
        final PageOpener pageOpener = MtbAdSetting.getInstance().getPageOpener();
        if (pageOpener != null) {
            pageOpener.openPage(context, eventUrl, param);
        }
    }

    @Override
    public void onOpenWebViewActivity(final Context context, final boolean requireLogin, final String url, final String title, final OpenWebViewConfig config) {
        // With a ShareDialogHandler the request is handed over together with the config's
        // share-button flag. Otherwise the URL is loaded in this same web view, and requireLogin
        // and title are unused.
        final ShareDialogHandler shareDialogHandler = MtbAdSetting.getInstance().getShareDialogHandler();
        if (shareDialogHandler != null) {
            shareDialogHandler.showDialog(context, requireLogin, url, title, config.isNeedShareButton);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public String onDoHttpGetSyncRequest(final Context context, final String url, final HashMap<String, String> headerMap, final NetworkConfig networkConfig) {
        // Runs on the calling thread. A configured PostRequester takes the request despite the GET
        // method. Otherwise the config's timeout is applied through NetworkUtils and
        // DownloadManager2 executes the GET. Any exception is logged and null is returned.
        mHttpResponse = null;
        final PostRequester postRequester = MtbAdSetting.getInstance().getPostRequester();
        if (postRequester != null) {
            mHttpResponse = postRequester.postRequest(context, url, headerMap, networkConfig);
        } else {
            NetworkUtils.setHttpTimeout(networkConfig.timeout);
            final HttpRequest httpRequest = new HttpRequest("GET", url, headerMap);
            HttpResponse httpResponse;
            try {
                httpResponse = DownloadManager2.getInstance().execute(httpRequest);
                if (DEBUG) {
                    LogUtils.d(TAG, "responseCode = " + httpResponse.getStatusCode());
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "response = " + httpResponse.getBodyString());
                }
                mHttpResponse = httpResponse.getBodyString();
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }
        return mHttpResponse;
    }

    @Override
    public String onDoHttpPostSyncRequest(final Context context, final String url, final HashMap<String, String> headerMap, final HashMap<String, String> postFieldsMap, final NetworkConfig networkConfig) {
        // Same pattern as the GET path, using HeaderPostRequester or a POST through
        // DownloadManager2 with the form fields. The result is kept in a local variable and is
        // null on failure.
        final HeaderPostRequester headerPostRequester = MtbAdSetting.getInstance().getHeaderPostRequester();
        String response = null;
        if (headerPostRequester != null) {
            response = headerPostRequester.postRequestWithHeaders(context, url, headerMap, postFieldsMap, networkConfig);
        } else {
            NetworkUtils.setHttpTimeout(networkConfig.timeout);
            final HttpRequest httpRequest = new HttpRequest("POST", url, headerMap, postFieldsMap);
            try {
                HttpResponse httpResponse = DownloadManager2.getInstance().execute(httpRequest);
                if (DEBUG) {
                    LogUtils.d(TAG, "responseCode = " + httpResponse.getStatusCode());
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "response = " + httpResponse.getBodyString());
                }
                response = httpResponse.getBodyString();
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }
        return response;
    }

    @Override
    public void onRequestProxyShowError(final Context context, final WebView webView, final String proxyUrl) {

    }

    @Override
    public void onDownloadFile(final Context context, final String fileUrl, final String fileName, final DownloadCallback callback) {
        // A configured DownloadHandler owns the download and its callback. The fallback runs
        // AdDownloadHelper synchronously and calls exactly one of onSuccess or onError based on
        // its boolean result.
        final DownloadHandler downloadHandler = MtbAdSetting.getInstance().getDownloadHandler();
        if (downloadHandler != null) {
            downloadHandler.startDownload(context, fileUrl, fileName, callback);
        } else {
            if (AdDownloadHelper.downloadFile(fileUrl, fileName)) {
                callback.onSuccess();
                if (DEBUG) {
                    LogUtils.d(TAG, "on download file : success");
                }
            } else {
                callback.onError();
                if (DEBUG) {
                    LogUtils.d(TAG, "on download file : error");
                }
            }
        }
    }

    /**
     * Both command entry points ignore the context and reuse the URI helpers above; their boolean
     * tells the web view whether the command was handled.
     */
    @Override
    public boolean onOpenCamera(final Context context, final String command) {
        return openCamera(command);
    }

    @Override
    public boolean onOpenAlbum(final Context context, final String command) {
        return openAlbum(command);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            try {
                // Forwards results such as file-chooser or camera output to the web view; an
                // IllegalStateException thrown while doing so is logged and swallowed.
                mWebView.onActivityResult(requestCode, resultCode, data);
            } catch (IllegalStateException e) {
                LogUtils.printException(e);
                if (DEBUG) {
                    LogUtils.d(TAG, "onActivityResult IllegalStateException e" + e.toString());

                }
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (DEBUG) {
            LogUtils.d(TAG, "From landscape to portrait, onViewStateRestored");
        }
    }

    @Override
    public void onSaveInstanceState(@Nullable final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DEBUG) {
            LogUtils.d(TAG, "From landscape to portrait, onSaveInstanceState");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DEBUG) {
            LogUtils.i(TAG, "is orientation portrait = [" + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) + "]");
        }
    }

    /**
     * Installs the gate used by isFragmentOnCurrent; passing null makes the fragment count as
     * current again.
     */
    public void setFragmentListener(final FragmentListener listener) {
        mCurrentFragmentListener = listener;
    }

    /**
     * True when no listener is set or the listener accepts this fragment's tag. For example, a
     * listener accepting only "page1" with getTag() "page2" gives false, so onResume and onPause
     * leave that web view alone.
     */
    private boolean isFragmentOnCurrent() {
        if (DEBUG) {
            LogUtils.d(TAG, "isFragmentOnCurrent() called with mCurrentFragmentListener = " + mCurrentFragmentListener + "  getTag() = " + getTag());
        }
        if (mCurrentFragmentListener != null && !mCurrentFragmentListener.accept(getTag())) {
            return false;
        }
        return true;
    }

    /**
     * Static so it holds no hidden reference to the fragment. handleMessage hides the bar only
     * while both the fragment and its progress bar still exist.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<WebViewFragment> mFragmentReference;

        WeakHandler(final WebViewFragment fragment) {
            mFragmentReference = new WeakReference<WebViewFragment>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            WebViewFragment fragment = mFragmentReference.get();
            if (fragment != null && fragment.mProgressBar != null) {
                fragment.mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes effect only when called before onActivityCreated, which is where the flag is read.
     */
    public void setResize(final boolean resize) {
        mIsResize = resize;
    }
}
