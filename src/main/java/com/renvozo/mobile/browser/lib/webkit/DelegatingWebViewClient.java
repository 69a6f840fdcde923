/*
 * Adapts the engine's WebViewClient callbacks to one replaceable WebViewListener. Each override
 * casts the view to MtWebView, wraps engine handler and request objects in this package's wrapper
 * types, and forwards the call. The listener may be null. Then the boolean callbacks answer false
 * and interception answers null. Form resubmission, SSL errors and HTTP auth then answer the
 * engine by declining, and the other callbacks do nothing.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.qihoo.webkit.ClientCertRequest;
import com.qihoo.webkit.HttpAuthHandler;
import com.qihoo.webkit.SslErrorHandler;
import com.qihoo.webkit.WebResourceRequest;
import com.qihoo.webkit.WebResourceResponse;
import com.qihoo.webkit.WebView;
import com.qihoo.webkit.WebViewClient;

/**
 * Extending from WebViewClient to redirect the callbacks, with the view cast to MtWebView, to a WebViewListener.
 */
public class DelegatingWebViewClient extends WebViewClient {

    /**
     * Receives every callback. It may be null, which switches each callback to its fallback
     * instead of failing.
     */
    private WebViewListener listener;

    public DelegatingWebViewClient(WebViewListener webViewListener) {
        listener = webViewListener;
    }

    public WebViewListener getListener() {
        return listener;
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no listener this returns false, so the engine goes on loading the URL itself.
        return listener != null && listener.shouldOverrideUrlLoading((MtWebView)view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted((MtWebView)view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener != null) {
            listener.onPageFinished((MtWebView)view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (listener != null) {
            listener.onLoadResource((MtWebView) view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The string-URL variant goes to shouldInterceptUrl. A null result, from a missing
        // listener or from the listener, leaves the resource to the engine. MtWebResourceResponse
        // is returned here as a WebResourceResponse, so it has to stay assignable to that type.
        return listener != null ? listener.shouldInterceptUrl((MtWebView) view, url) : null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request is wrapped before the listener sees it, so listeners never handle the
        // engine's WebResourceRequest directly.
        return listener != null ? listener.interceptRequest((MtWebView) view, WebResourceRequestWrapper.wrap(request)) : null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This is the only callback here that checks the view type. The others cast without
        // checking and need an MtWebView, while this one drops the error for any other view.
        if (listener != null && view instanceof MtWebView) {
            listener.onReceivedError((MtWebView)view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (listener != null) {
            listener.onFormResubmission((MtWebView)view, dontResend, resend);
        } else {
            // Without a listener the engine is told not to resend the form data. With one, the
            // listener receives both messages and is the one to send either.
            dontResend.sendToTarget();
        }
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (listener != null) {
            // The engine's doUpdateVisitedHistory reaches listeners as onUpdateVisitedHistory.
            listener.onUpdateVisitedHistory((MtWebView)view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (listener != null) {
            listener.onReceivedSslError((MtWebView)view, SslErrorHandlerWrapper.wrap(handler), error);
        } else {
            // With no listener to decide, the certificate error is refused by cancelling rather
            // than left pending.
            handler.cancel();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (listener != null) {
            listener.onReceivedHttpAuthRequest((MtWebView)view, HttpAuthHandlerWrapper.wrap(handler), host, realm);
        } else {
            // Same fallback as the SSL case: with no listener the credentials request is
            // cancelled.
            handler.cancel();
        }
    }

    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
        if (listener != null) {
            listener.onUnhandledInputEvent((MtWebView)view, event);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return listener != null && listener.shouldOverrideKeyEvent((MtWebView)view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (listener != null) {
            listener.onScaleChanged((MtWebView)view, oldScale, newScale);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (listener != null) {
            listener.onUnhandledKeyEvent((MtWebView)view, event);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Unlike the SSL and HTTP-auth callbacks, this one has no fallback, so with no listener
        // the request is neither wrapped nor answered here.
        if (listener != null) {
            listener.onReceivedClientCertRequest((MtWebView)view, ClientCertRequestWrapper.wrap(request));
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (listener != null) {
            listener.onReceivedLoginRequest((MtWebView)view, realm, account, args);
        }
    }
}
