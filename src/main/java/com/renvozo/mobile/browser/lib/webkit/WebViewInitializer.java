/*
 * Prepares the web kernel at app start: it sets up cookie syncing, sets the SDK load policy,
 * registers a listener for kernel loading, and installs the crash handler last.
 */
package com.renvozo.mobile.browser.lib.webkit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.mobile.browser.lib.webkit.b.StreamClipboardUtil;
import com.qihoo.webkit.extension.QwSdkManager;
import com.qihoo.webkit.extension.QwStateListener;
import com.qihoo.webkit.extension.WebViewStaticsExtension;

public class WebViewInitializer {
    private static final String TAG = "MtCore";

    public static void initialize(Context context) {
        CookieSyncManagerWrapper.createInstance(context);
        QwSdkManager.setLoadPolicy(0);
        // The listener only logs progress until the finish callback, which runs on the UI thread
        // and sets the error page.
        QwSdkManager.setStateListener(new QwStateListener() {
            @Override
            public void onKernelLoadUpdateOnThread(String state) {
                Log.d(TAG, "onKernelLoadUpdateOnThread, state=" + state);
            }

            @Override
            public void onKernelLoadFinishOnUIThread() {
                Log.d(TAG, "onKernelLoadFinishOnUIThread");
                String errorPage = StreamClipboardUtil.readStream(context.getResources().openRawResource(R.raw.error));
                // A null or empty result skips setErrorPage and leaves the error page as it was.
                if (!TextUtils.isEmpty(errorPage)) {
                    WebViewStaticsExtension.setErrorPage(errorPage);
                }
            }
        });
        // Installed last, so it wraps whatever default handler existed before initialize ran.
        CrashHandler.install();
    }
}
