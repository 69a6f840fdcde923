package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

/**
 * The account pages' web view. In compatible mode the pages are laid out at 100% text size
 * whatever the system font scale.
 */
public class AccountSdkWebView extends CommonWebView {

    public AccountSdkWebView(Context context) {
        super(context);
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSdkWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only true acts: text zoom 100 ignores the system font scale. False leaves whatever zoom is
     * already set.
     */
    public void setUseCompatibleMode(boolean compatible) {
        if (compatible) {
            getSettings().setTextZoom(100);
        }
    }
}
