/*
 * Receives the engine's extension callbacks for a WebView. Only the save-password prompt goes to
 * the replaceable ExtensionListener, with the view cast to MtWebView and the result handler
 * wrapped; a null listener makes it return false. The paste-menu, selection-menu and
 * selection-text callbacks bypass the listener and go to the object returned by
 * LongPressHelper.getInstance().
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.graphics.Rect;

import com.renvozo.mobile.browser.lib.webkit.a.LongPressHelper;
import com.qihoo.webkit.WebView;
import com.qihoo.webkit.extension.QwResultHandler;
import com.qihoo.webkit.extension.WebViewExtensionClient;

public class DelegatingWebViewExtensionClient extends WebViewExtensionClient {


    private ExtensionListener listener;

    public DelegatingWebViewExtensionClient(ExtensionListener listener) {
        this.listener = listener;
    }

    public ExtensionListener getListener() {
        return listener;
    }

    public void setListener(ExtensionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSaveLoginPassword(WebView webView, QwResultHandler resultHandler, String message, boolean isUpdate) {
        return listener != null && listener.onSaveLoginPassword((MtWebView)webView, ResultHandlerWrapper.wrap(resultHandler), message, isUpdate);
    }

    @Override
    public boolean onShowPasteMenu(WebView webView, Rect anchor, boolean canSelectAll, boolean canPasteAsPlainText) {
        // The menu result comes straight from LongPressHelper, so whether a menu shows does not
        // depend on the listener.
        return LongPressHelper.getInstance().showPasteMenu((MtWebView) webView, anchor, canSelectAll, canPasteAsPlainText);
    }

    @Override
    public boolean showSelectionMenu(WebView webView, Rect anchor, String source) {
        return LongPressHelper.getInstance().showSelectionMenu((MtWebView)webView, anchor, source);
    }

    @Override
    public void hideSelectionMenu(WebView webView) {
        LongPressHelper.getInstance().reset();
    }

    @Override
    public void onSelectionChanged(WebView webView, String text) {
        // Selection changes hand the helper both the view and the text.
        // ExtensionListener.onSelectionChanged is not called from here.
        LongPressHelper.getInstance().setWebViewAndSelectedText((MtWebView) webView, text);
    }

    @Override
    public void clearSelection(WebView webView) {
        LongPressHelper.getInstance().clearSelectedText();
    }
}
