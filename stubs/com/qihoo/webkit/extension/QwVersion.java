/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit.extension;

public class QwVersion {
    public static final int SDK_INT = 1;
    public static final String SDK_VER = "1.0.0";
}
