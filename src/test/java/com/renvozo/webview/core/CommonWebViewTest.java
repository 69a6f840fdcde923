/*
 * Robolectric tests of CommonWebView with its own web view and chrome clients and a listener that
 * records events as strings. The tests reach the underlying system WebView through getView() and
 * its ShadowWebView. They then call the clients the shadow holds directly, standing in for the
 * engine: page start and finish, main-frame errors, scheme URLs, JavaScript prompts, the file
 * chooser and full-screen video. Assertions compare the recorded events, the last URL the shadow
 * was asked to load, and the intents the activity started.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CommonWebView on X5: without an X5 core (as under Robolectric) tbssdk runs the system WebView,
 * so the system callbacks are driven here through tbssdk's own client adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewTest {
    private Activity activity;
    private CommonWebView webView;
    /**
     * The cast holds because, with no X5 core loaded, getView() returns the system WebView.
     */
    private android.webkit.WebView systemView;
    private ShadowWebView shadow;
    /**
     * Filled in call order by RecordingListener and by the full-screen test's callback; its
     * toString gives the bracketed form the assertions compare.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity to resumed, and its shadow records the activities it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        webView.setWebViewClient(new CommonWebViewClient());
        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setCommonWebViewListener(new RecordingListener());
        // The view is taken after the clients are set, so the shadow holds what was registered on
        // it: tbssdk's adapters around the clients above, the same path the engine's calls take.
        systemView = (android.webkit.WebView) webView.getView();
        shadow = Shadows.shadowOf(systemView);
    }

    @Test
    public void loadReportsStartAndSuccessAndInjectsInitOncePerLoad() {
        String url = "https://studio.example/page.html";
        webView.loadUrl(url);
        // loadUrl reaches the system view unchanged.
        assertEquals(url, shadow.getLastLoadedUrl());

        // The engine's page start and finish are played by hand, and the listener must see start
        // and then success.
        shadow.getWebViewClient().onPageStarted(systemView, url, null);
        shadow.getWebViewClient().onPageFinished(systemView, url);
        assertEquals("[start " + url + ", success " + url + "]", events.toString());
        // The finish made the view load a javascript: URL, the init script; only its opening is
        // checked.
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:!function(a,b)"));

        webView.loadUrl("https://studio.example/other.html");
        // A second finish without a new start injects nothing.
        shadow.getWebViewClient().onPageFinished(systemView, url + "#top");
        // Had the init script been injected again, the last URL would be a javascript: one, not
        // this page.
        assertEquals("https://studio.example/other.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void mainFrameErrorReportsErrorAndNoSuccess() {
        final String url = "https://example.org/";
        shadow.getWebViewClient().onPageStarted(systemView, url, null);
        // The error is for the main frame, so it counts against the page; the listener records
        // ERROR_HOST_LOOKUP as its value, -2. The request's other methods return fixed values to
        // complete the interface.
        shadow.getWebViewClient().onReceivedError(systemView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        // The finish that follows the error must report no success, so the events end with the
        // error.
        shadow.getWebViewClient().onPageFinished(systemView, url);
        assertEquals("[start " + url + ", error -2 " + url + "]", events.toString());
    }

    @Test
    public void schemesAreRoutedToTheSystemAndTheListener() {
        // A tel: URL is consumed and becomes an ACTION_DIAL intent with no listener event, as
        // events is still empty when the next URL is checked.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(systemView, "tel:10086"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // An unknown scheme reaches onInterruptExecuteScript and then onExecuteUnKnownScheme; with
        // both returning false, the view still starts an ACTION_VIEW intent for the URL.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(systemView, "weixin://dl/chat"));
        assertEquals("[intercept weixin://dl/chat, unknown weixin://dl/chat]", events.toString());
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/chat", view.getDataString());
    }

    @Test
    public void promptBridgeHandsTheScriptResultBackOnce() {
        final List<String> values = new ArrayList<>();
        webView.executeJavascript("document.title", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String value) {
                values.add(value);
            }
        });
        // The script is wrapped in a prompt call whose message carries a tag; the result comes
        // back as the value of a prompt with that same message.
        assertEquals("javascript:prompt('MTJs:commonJsExecute#1',document.title)", shadow.getLastLoadedUrl());

        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        assertTrue(shadow.getWebChromeClient().onJsPrompt(systemView, "", "MTJs:commonJsExecute#1", "\\u9875", result));
        // A second prompt with the same tag delivers nothing, so the callback is dropped after its
        // first use.
        shadow.getWebChromeClient().onJsPrompt(systemView, "", "MTJs:commonJsExecute#1", "again", result);
        // The value reaches the callback through the main looper, so the looper is idled before
        // the check.
        ShadowLooper.idleMainLooper();
        assertEquals("[\u9875]", values.toString());
    }

    @Test
    public void fileChooserHandsThePickedFileBackOrNothingOnCancel() {
        final List<String> picked = new ArrayList<>();
        android.webkit.ValueCallback<Uri[]> callback = new android.webkit.ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(java.util.Arrays.toString(value));
            }
        };
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
        // The chrome client takes over the chooser and starts it for result with request code 694.
        assertTrue(shadow.getWebChromeClient().onShowFileChooser(systemView, callback, params));
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(694, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The result goes back through the view with the same code, and the picked URI reaches the
        // callback as a one-element array.
        webView.onActivityResult(694, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

        shadow.getWebChromeClient().onShowFileChooser(systemView, callback, params);
        // A cancel with null data must still call back once, and with an empty array: a null array
        // would print as null instead of [].
        webView.onActivityResult(694, Activity.RESULT_CANCELED, null);
        assertEquals("[[content://media/1], []]", picked.toString());
    }

    @Test
    public void fullScreenVideoReplacesTheWebViewUntilHidden() {
        FrameLayout parent = new FrameLayout(activity);
        // The web view must have a parent, because the video is added to that same parent.
        parent.addView(webView);
        View video = new View(activity);
        shadow.getWebChromeClient().onShowCustomView(video, new android.webkit.WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                events.add("hidden");
            }
        });
        // While the video shows, the web view is GONE and the video sits in the web view's parent.
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(parent, video.getParent());

        // Hiding restores the web view, removes the video and calls the callback given with it
        // once.
        shadow.getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertNull(video.getParent());
        assertEquals("[hidden]", events.toString());
    }

    /**
     * Records each callback as a short string in events; every boolean method returns false,
     * leaving the view's own handling in place.
     */
    private class RecordingListener implements CommonWebViewListener {
        @Override
        public boolean onInterruptInitJavaScript(CommonWebView webView) {
            return false;
        }

        @Override
        public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
            events.add("intercept " + uri);
            return false;
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView webView, Uri uri) {
            events.add("unknown " + uri);
            return false;
        }

        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
                                                String mimetype, long contentLength) {
            return false;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            events.add("start " + url);
        }

        @Override
        public void onPageSuccess(WebView webView, String url) {
            events.add("success " + url);
        }

        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            events.add("error " + errorCode + " " + failingUrl);
        }
    }
}
