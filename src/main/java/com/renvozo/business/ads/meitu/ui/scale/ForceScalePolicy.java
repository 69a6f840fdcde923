/*
 * Stretches the content to exactly the container's size, scaling width and height by separate
 * factors, so the aspect ratio is not kept. Each child's left margin and width use the x factor,
 * and its top margin and height use the y factor. The content is then added to the container with
 * the new size.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;

/**
 * 强制缩放适配策略
 * 适配策略1: 按照广告baseSize进行强制缩放适配.
 */
public class ForceScalePolicy extends BasePolicy {
    private static final String TAG = "ForceScalePolicy";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        ViewGroup viewGroupElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup viewGroupElementContainer = (ViewGroup) viewArray.get(1);
        FrameLayout.LayoutParams lpElementContent = new FrameLayout.LayoutParams(createLayoutParams(viewGroupElementContainer, viewGroupElementContent));
        int baseHeight = viewGroupElementContainer.getHeight();
        int baseWidth = viewGroupElementContainer.getWidth();
        if (DEBUG) {
            LogUtils.debug(TAG, "padding content width:" + baseWidth + " height:" + baseHeight + ", position : " + position);
        }
        // Zero means the container is not measured yet, so both sides fall back to its
        // layout-param size.
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = viewGroupElementContainer.getLayoutParams().height;
            baseWidth = viewGroupElementContainer.getLayoutParams().width;
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustment style 1: 获取不到宽高时，使用params的宽高渲染, " +
                        "使用params baseHeight : " + baseHeight + ", baseWidth : " + baseWidth + ", position : " + position);
            }
        }
        // Both factors must be read before the content size is overwritten below. A 1080x1920
        // container over 720x1440 content gives scaleX 1.5 and scaleY about 1.333.
        float scaleX = (float) baseWidth / lpElementContent.width;
        float scaleY = (float) baseHeight / lpElementContent.height;
        if (DEBUG) {
            LogUtils.debug(TAG, "scaleX:" + scaleX + " scaleY:" + scaleY + ", position : " + position);
        }
        lpElementContent.width = baseWidth;
        lpElementContent.height = baseHeight;

        int elementContentChildCount = viewGroupElementContent.getChildCount();
        for (int i = 0; i < elementContentChildCount; i++) {
            View childView = viewGroupElementContent.getChildAt(i);
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
            childParams.leftMargin = Math.round(childParams.leftMargin * scaleX);
            childParams.topMargin = Math.round(childParams.topMargin * scaleY);
            // Only positive sizes are scaled, so zero, MATCH_PARENT and WRAP_CONTENT keep their
            // values.
            if (childParams.height > 0) {
                childParams.height = Math.round(childParams.height * scaleY);
            }
            if (childParams.width > 0) {
                childParams.width = Math.round(childParams.width * scaleX);
            }
            childView.setLayoutParams(childParams);
        }

        // No gravity is set, because the content is exactly the container's size. The content must
        // have no parent before this call.
        viewGroupElementContainer.addView(viewGroupElementContent, lpElementContent);
    }
}
