/*
 * Adds the content (key 2) to the container (key 1) at its existing size without scaling any
 * child, and centers it so any difference between the two sizes falls evenly on both sides.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.data.bean.ClipAreaBean;

/**
 * 视图中心适配策略
 */
public class CenterPolicy extends BasePolicy {
    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipArea) {
        // key 2: 元素内容, key 1: 元素容器
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgElementContainer = (ViewGroup) viewArray.get(1);
        // The size comes from the content's own params, or from the container's when the content
        // has none.
        FrameLayout.LayoutParams flpContainer = new FrameLayout.LayoutParams(createLayoutParams(vgElementContainer, vgElementContent));
        flpContainer.gravity = Gravity.CENTER;
        vgElementContainer.addView(vgElementContent, flpContainer);
    }
}
