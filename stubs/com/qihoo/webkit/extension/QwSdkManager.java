/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.extension;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads the kernel: here the system WebView, which is always loaded, so a state listener hears
 * "system" and then the finish (on the UI thread) right away.
 */
public class QwSdkManager {
    /** The system WebView is the only kernel, so there is no policy to choose one. */
    public static void setLoadPolicy(int policy) {
    }

    public static void setStateListener(final QwStateListener listener) {
        if (listener == null) {
            return;
        }
        listener.onKernelLoadUpdateOnThread("system");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onKernelLoadFinishOnUIThread();
            }
        });
    }

    public static boolean useSystemWebView() {
        return true;
    }
}
