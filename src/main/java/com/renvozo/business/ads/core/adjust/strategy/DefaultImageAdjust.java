/*
 * Loads an ad image into the ImageView unchanged through the material cache helper. Only failure
 * is handled: a load error is forwarded to onImageDisplayException with the render result, view
 * and url, and is skipped when controlStrategy is null.
 */
package com.renvozo.business.ads.core.adjust.strategy;

import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.ImageAdjust;

/**
 * 默认的图片适配，直接加载图片
 *
 */

public class DefaultImageAdjust implements ImageAdjust {
    private static final String TAG = "DefaultImageAdjust";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    public void adjustImage(AdRenderResult displayView, AdjustCallback<AdRenderResult> controlStrategy, ImageView imageView, String url) {
        if (DEBUG) {
            LogUtils.d(TAG, "adjustImage() called with: displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "], imageView = [" + imageView + "], url = [" + url + "]");
        }
        // Only onLoadFailed is overridden here, so a successful load reaches no code in this
        // class.
        AdDataManager2.MaterialCacheHelper.displayImage(imageView, url, false, true, new ImageLoader.LoadListener() {
            @Override
            public void onLoadFailed(Throwable e, String uri) {
                if (DEBUG) {
                    LogUtils.d(TAG, "catchException() called with: e = [" + e + "], uri = [" + uri + "]");
                }
                if (controlStrategy != null) {
                    controlStrategy.onImageDisplayException(displayView, imageView, url);
                }
            }
        });
    }
}
