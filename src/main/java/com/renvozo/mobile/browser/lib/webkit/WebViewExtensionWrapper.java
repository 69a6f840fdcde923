/*
 * Wraps an engine WebViewExtension that may be null. Ad blocking, selection expansion, text handle
 * dismissal and forced redraw each check for null first. The extension client is recorded here as
 * well as installed on the extension. A CallbackManager per wrapper supplies the text action
 * listener for search and share, which defaults to system intents.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.qihoo.webkit.extension.WebViewExtension;

public class WebViewExtensionWrapper {

    private WebViewExtension extension;
    private DelegatingWebViewExtensionClient extensionClient;
    private final CallbackManager callbackManager = new CallbackManager();


    public WebViewExtensionWrapper(WebViewExtension e) {
        extension = e;
    }

    public boolean isAdBlockingEnabled() {
        // Without an extension each query returns false, the same as a false answer from the
        // engine.
        return extension != null && extension.blockAd();
    }

    public boolean expandSelect() {
        return extension != null && extension.expandSelect();
    }

    public boolean dismissTextHandles() {
        return extension != null && extension.dismissTextHandles();
    }

    /**
     * The client is stored even when there is no extension, so getExtensionClient returns whatever
     * was last passed, null included.
     */
    public void setExtensionClient(DelegatingWebViewExtensionClient client) {
        if (extension != null) {
            extension.setWebViewClient(client);
        }
        extensionClient = client;
    }

    public DelegatingWebViewExtensionClient getExtensionClient() {
        return extensionClient;
    }

    public void setForceRedraw(boolean forceRedraw) {
        if (extension != null) {
            extension.forceRedraw(forceRedraw);
        }
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * What the long-press menu's search and share items do with the selected text.
     */
    public interface TextActionListener {
        void onSearch(MtWebView view, String text);

        void onShare(MtWebView view, String text);
    }

    /**
     * Holds the text action listener; until the app sets its own, the text goes to the system's
     * web search and share screens.
     */
    public static class CallbackManager {
        private TextActionListener textActionListener = new TextActionListener() {
            @Override
            public void onSearch(MtWebView view, String text) {
                start(view.getContext(), new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text));
            }

            @Override
            public void onShare(MtWebView view, String text) {
                // createChooser with a null title shows the system share chooser for plain text.
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                start(view.getContext(), Intent.createChooser(send, null));
            }
        };

        public TextActionListener getTextActionListener() {
            return textActionListener;
        }

        /**
         * Stores any value, null included, replacing the default for this manager only.
         */
        public void setTextActionListener(TextActionListener listener) {
            this.textActionListener = listener;
        }

        private static void start(Context context, Intent intent) {
            // The view's context need not be an Activity, and Android refuses to start an activity
            // from a non-Activity context without FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles it: nothing happens.
            }
        }
    }
}
