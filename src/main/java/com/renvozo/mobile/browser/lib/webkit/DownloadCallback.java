/*
 * Marker interface: a DownloadListener under this package's name, adding no methods.
 */
package com.renvozo.mobile.browser.lib.webkit;

import com.qihoo.webkit.DownloadListener;

public interface DownloadCallback extends DownloadListener {
}
