/*
 * Header-aware counterpart of PostRequester: it sends params plus headers to url under a
 * NetworkConfig and returns a String result directly.
 */
package com.renvozo.business.ads.meitu.callback.web;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;

import java.util.HashMap;

public interface HeaderPostRequester {
    String postRequestWithHeaders(Context context, String url, HashMap<String, String> headers,
                                  HashMap<String, String> params, NetworkConfig config);
}
