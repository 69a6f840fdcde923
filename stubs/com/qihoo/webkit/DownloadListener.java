/*
 * Stand-in for the 360 WebView kernel SDK (com.qihoo.webkit), which is not served: only the
 * members the tree calls, handing on to android.webkit.
 */
package com.qihoo.webkit;

public interface DownloadListener extends android.webkit.DownloadListener {
}
