/*
 * Read-only description of one ad that presenters bind to views: text, button label, image URL,
 * DSP name, logo bitmap and its size, a type number and the DspRender behind it. BasePresenter
 * picks the adjuster by getType and shows the logo only when hasAdLogo is true and getAdLogo is
 * non-null.
 */
package com.renvozo.business.ads.core.presenter;

import android.graphics.Bitmap;

import com.renvozo.business.ads.core.dsp.model.DspRender;

/**
 * AdData
 */
public interface AdData {
    /**
     * 文案
     */
    String getTitle();

    String getImageUrl();

    String getDspName();

    /**
     * 图文描述
     */
    String getDescription();

    /**
     * 按钮文案
     */
    String getButtonText();

    /**
     * 是否具备交互属性
     */
    boolean isInteractive();

    /**
     * 广告类型
     */
    int getType();

    /**
     * 是否支持显示广告logo
     */
    boolean hasAdLogo();

    /**
     * 广告Logo
     */
    Bitmap getAdLogo();

    /**
     * 广告logo图片的高度
     */
    int getAdLogoHeight();

    /**
     * 广告logo图片的宽度
     */
    int getAdLogoWidth();

    /**
     * 广告渲染数据
     */
    DspRender getController();

    /**
     * 当前广告是否可下载
     */
    boolean isDownloadable();

}
