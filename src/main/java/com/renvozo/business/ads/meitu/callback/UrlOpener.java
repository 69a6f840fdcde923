/*
 * One void hook that passes a Context and a URL upward; nothing is returned.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * 需要回调给上层处理的url
 */
public interface UrlOpener {
    void openUrl(Context context, String url);
}
