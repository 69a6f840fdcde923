package com.renvozo.business.ads.meitu.util;

import android.content.Context;

import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.callback.UrlOpener;

/**
 * 通过 App 注册的回调打开 URL
 */
public final class ExternalUrlOpener {
    private ExternalUrlOpener() {

    }

    /**
     * 打开 URL
     *
     * @param context 上下文对象
     * @param url     目标 URL
     */
    public static void openUrl(Context context, String url) {
        // With no listener registered, the URL is dropped silently. Callers needing a fallback
        // check getUrlOpener first.
        UrlOpener adListener = MtbAdSetting.getInstance().getUrlOpener();
        if (adListener != null) {
            adListener.openUrl(context, url);
        }
    }
}
