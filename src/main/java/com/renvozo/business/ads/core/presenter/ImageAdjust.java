/*
 * Loads one image URL into an ImageView of a rendered ad, reporting through the given callback.
 */
package com.renvozo.business.ads.core.presenter;

import android.widget.ImageView;

/**
 * ImageAdjust
 * 图片加载调整
 */
public interface ImageAdjust {
    void adjustImage(AdRenderResult view, AdjustCallback<AdRenderResult> callback, ImageView imageView, String url);
}
