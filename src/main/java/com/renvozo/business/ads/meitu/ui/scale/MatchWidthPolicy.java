/*
 * Scales the content uniformly so its width equals the container's, lets the height follow, and
 * wraps the content in a ScrollView so a taller result can scroll. Child margins and pixel sizes
 * are scaled by the same factor, and MATCH_PARENT children get the scaled content size as explicit
 * pixels. The ScrollView is built and attached only if the content has no parent yet. The
 * container's background turns white in every case.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;

/**
 * 宽度自适应适配策略: 按容器宽度等比缩放, 内容放入ScrollView, 背景为白色
 */
public class MatchWidthPolicy extends BasePolicy {
    private static final String TAG = "MatchWidthPolicy";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgElementContainer = (ViewGroup) viewArray.get(1);
        Context context = vgElementContainer.getContext();
        int outHeight = vgElementContainer.getHeight();
        int outWidth = vgElementContainer.getWidth();
        // An unmeasured container reports zero, so both sides fall back to the container's
        // layout-param size.
        if (outHeight == 0 || outWidth == 0) {
            outHeight = vgElementContainer.getLayoutParams().height;
            outWidth = vgElementContainer.getLayoutParams().width;
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustment style 5: 获取不到宽高时，使用params的宽高渲染, " +
                        "使用params outWidth : " + outWidth + ", outHeight : " + outHeight + ", position : " + position);
            }
        }
        if (DEBUG) {
            LogUtils.info(TAG, "适配方案5" + ", position : " + position);
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "outWidth: " + outWidth + " outHeight : " + outHeight + ", position : " + position);
        }
        FrameLayout.LayoutParams vgElementContentLp = new FrameLayout.LayoutParams(createLayoutParams(vgElementContainer, vgElementContent));
        // Taking one factor from the widths alone keeps the aspect ratio. For a 1080-wide
        // container and 720x1600 content, scale is 1.5 and the content becomes 1080x2400, which
        // scrolls by 480 inside a 1920-high container.
        float scale = (float) outWidth / vgElementContentLp.width;
        if (DEBUG) {
            LogUtils.info(TAG, "before outWidth : " + outWidth +
                    "\nvgElementContentLp.width : " + vgElementContentLp.width +
                    "\nscale : " + scale +
                    ", position : " + position);
        }
        vgElementContentLp.height = Math.round(vgElementContentLp.height * scale);
        vgElementContentLp.width = Math.round(vgElementContentLp.width * scale);
        if (DEBUG) {
            LogUtils.info(TAG, "after outWidth : " + outWidth +
                    "\nvgElementContentLp.height : " + vgElementContentLp.height +
                    "\nvgElementContentLp.width : " + vgElementContentLp.width +
                    ", position : " + position);
        }
        int childCount = vgElementContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = vgElementContent.getChildAt(i);
            // Children must carry FrameLayout params, or this cast fails.
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
            childParams.leftMargin = Math.round(childParams.leftMargin * scale);
            childParams.topMargin = Math.round(childParams.topMargin * scale);
            // Only pixel sizes are scaled. MATCH_PARENT and WRAP_CONTENT keep their values, and
            // MATCH_PARENT is replaced below.
            if (childParams.height > 0) {
                childParams.height = Math.round(childParams.height * scale);
            }
            if (childParams.width > 0) {
                childParams.width = Math.round(childParams.width * scale);
            }
            // This runs after the pixel scaling, so the content size assigned here is already
            // scaled and is not multiplied again.
            if (childParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {//处理match_parent
                childParams.height = vgElementContentLp.height;
            }
            if (childParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {//处理match_parent
                childParams.width = vgElementContentLp.width;
            }
            childView.setLayoutParams(childParams);
        }
        ViewParent parent = vgElementContent.getParent();
        // When the content already has a parent, nothing is attached and the scaled content params
        // are dropped, though the child params above stay changed.
        if (parent == null) {
            ScrollView scrollView = new ScrollView(context);
            // Setting the params before addView makes the ScrollView keep them instead of
            // generating defaults, so the content keeps its scaled height and can scroll.
            vgElementContent.setLayoutParams(vgElementContentLp);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            scrollView.addView(vgElementContent);
            vgElementContainer.addView(scrollView);
        }
        vgElementContainer.setBackgroundColor(Color.WHITE);
    }
}
