/*
 * One boolean hook that takes a Context and a URL and reports whether the URL was handled.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * 用于处理自定义协议的url。
 */
public interface SchemeHandler {
    boolean tryHandle(Context webView, String url);
}
