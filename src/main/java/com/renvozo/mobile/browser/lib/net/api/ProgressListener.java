/*
 * Receives a ProgressEvent whenever a watched request or response body moves data.
 */
package com.renvozo.mobile.browser.lib.net.api;

import com.renvozo.mobile.browser.lib.net.progress.ProgressEvent;

/**
 * 请求时的进度监听器
 *
 * */
public interface ProgressListener {

    void onProgress(ProgressEvent progressEvent);

}
