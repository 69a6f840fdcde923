/*
 * Takes a request string and delivers its answer through ResultCallback rather than a return
 * value.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

/**
 * 请求回调，结果通过{@link ResultCallback}返回
 */
public interface LoadCallback {
    void onRequest(Context context, String request, ResultCallback callback);
}
