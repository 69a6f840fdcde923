/*
 * Handles to the views a presenter filled for one ad: the container, an int-keyed SparseArray of
 * views, the logo ImageView and the DisplayStrategy that is told whether display worked.
 */
package com.renvozo.business.ads.core.presenter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * AdRenderResult
 */
public interface AdRenderResult {

    /**
     * 视图容器
     */
    ViewGroup getContainer();

    SparseArray<View> getRawAdjustView();

    /**
     * 广告logo视图
     */
    ImageView getAdLogoView();

    /**
     * 显示策略，根据显示结果进行处理
     */
    DisplayStrategy getDisplayControl();

}
