/*
 * Sends params to url as a POST under a NetworkConfig and returns a String result;
 * HeaderPostRequester adds headers.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;

import java.util.HashMap;

/**
 * post 请求接口
 */
public interface PostRequester {
    String postRequest(Context context, String url, HashMap<String, String> params,NetworkConfig config);
}
