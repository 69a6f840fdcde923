/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.qihoo.webkit.extension.QwVersion;
import com.qihoo.webkit.extension.WebViewStaticsExtension;

/**
 * Keeps the kernel-wide switches that WebViewStaticsExtension sends (by id) for the views of this
 * stand-in to read; the cookie flush goes to the system CookieManager.
 */
public class WebViewFactoryProvider {
    private final Statics mStatics = new Statics();

    public Statics getStatics() {
        return mStatics;
    }

    /**
     * Answers the kernel queries: whether this SDK version is supported (any up to the kernel's).
     */
    public Object getExtensionWithArgs(int id, Bundle args) {
        if (id == WebViewStaticsExtension.WVSE_IS_SUPPORT_SDK) {
            return args != null && args.getInt("sdk_int") <= QwVersion.SDK_INT;
        }
        return null;
    }

    public static class Statics {
        private final SparseArray<Bundle> mExtensions = new SparseArray<>();
        private final SparseArray<Object> mMiscObjects = new SparseArray<>();

        public synchronized boolean setWebViewExtension(int id, Bundle args) {
            if (id == WebViewStaticsExtension.WVSE_FLUSH_COOKIE_ASYNC) {
                CookieManager.getInstance().flush();
                return true;
            }
            mExtensions.put(id, args);
            return true;
        }

        public synchronized Bundle getWebViewExtension(int id) {
            return mExtensions.get(id);
        }

        public synchronized boolean setMiscObject(int id, Object obj) {
            mMiscObjects.put(id, obj);
            return true;
        }

        public synchronized Object getMiscObject(int id) {
            return mMiscObjects.get(id);
        }

        public boolean sendMiscMessage(Message msg) {
            return setMiscObject(msg.what, msg.obj);
        }

        /** The page shown for a main-frame load error, or null. */
        public String getErrorPage() {
            Bundle page = getWebViewExtension(WebViewStaticsExtension.WVSE_SET_ERROR_PAGE);
            return page == null ? null : page.getString("error_page");
        }

        /** The kernel-wide ad filter level (0 off). */
        public int getAdfilterLevel() {
            Bundle level = getWebViewExtension(WebViewStaticsExtension.WVSE_SET_ADFILTER_LEVEL);
            return level == null ? 0 : level.getInt("level");
        }
    }
}
