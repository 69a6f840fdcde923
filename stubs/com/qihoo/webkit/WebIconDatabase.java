/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

@SuppressWarnings("deprecation")
public class WebIconDatabase {
    private static final WebIconDatabase sInstance = new WebIconDatabase();

    public static WebIconDatabase getInstance() {
        return sInstance;
    }

    public void open(String path) {
        android.webkit.WebIconDatabase.getInstance().open(path);
    }

    public void close() {
        android.webkit.WebIconDatabase.getInstance().close();
    }

    public void removeAllIcons() {
        android.webkit.WebIconDatabase.getInstance().removeAllIcons();
    }

    public void releaseIconForPageUrl(String url) {
        android.webkit.WebIconDatabase.getInstance().releaseIconForPageUrl(url);
    }
}
