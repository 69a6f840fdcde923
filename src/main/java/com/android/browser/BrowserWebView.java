package com.android.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.mobile.browser.scrollview.ObservableWebView;

/**
 * The web view of a browser tab and of the article pages.
 */
public class BrowserWebView extends ObservableWebView {

    /**
     * All three constructors pass through, so the view can be built in code or inflated from a
     * layout.
     */
    public BrowserWebView(Context context) {
        super(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
