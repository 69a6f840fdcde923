/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

import com.qihoo.webkit.extension.process.RendererProcessInterface;

/**
 * The kernel's provider: the system WebView stands in for the 360 kernel, so it is always there
 * and this process is never a renderer process.
 */
public class WebViewFactory {
    private static final WebViewFactoryProvider sProvider = new WebViewFactoryProvider();

    public static WebViewFactoryProvider getProvider() {
        return sProvider;
    }

    public static RendererProcessInterface getRendererProcess() {
        return null;
    }
}
