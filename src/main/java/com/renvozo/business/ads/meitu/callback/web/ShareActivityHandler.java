/*
 * Share contract shaped around an Activity lifecycle: onCreate, then share, with onActivityResult
 * forwarding results and onDestroy ending the cycle. share takes a JSON string, serialized params
 * and an active mode, reports through ShareCallback and returns a boolean.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;
import android.content.Intent;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 分享接口，分为创建、分享和结果回调三部分
 */
public interface ShareActivityHandler {
    void onCreate(Context context);
    boolean share(Context context, String jsonString, String serializableParams, int activeMode, MTCommandScriptListener.ShareCallback callback);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onDestroy(Context context);
}
