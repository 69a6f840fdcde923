/*
 * Receives the outcome of binding views and of adjusting them to ad data, plus image load errors
 * with the failing ImageView and URL, and supplies one click listener shared by the ad's views.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.business.ads.core.dsp.model.DspRender;

/**
 * AdjustCallback
 */
public interface AdjustCallback<V extends AdRenderResult> {

    void onAdjustSuccess(V view, DspRender dspRender); // 调整成功

    void onBindViewFailure(V view); // 绑定view失败

    void onAdjustFailure(V view, DspRender dspRender); // 调整失败

    void onBindViewSuccess(V view); // 绑定view成功

    void onImageDisplayException(V view, ImageView imageView, String url); // 图片加载失败

    /**
     * 获取统一的click事件监听器
     */
    View.OnClickListener getClickListener();
}
