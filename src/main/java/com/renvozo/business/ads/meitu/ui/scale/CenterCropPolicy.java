/*
 * Scales the ad content uniformly so it covers the whole container, then centers it so the
 * overflow is cropped evenly, and rescales each child's margins and sizes by the same factor. The
 * container is key 1 and the content is key 2 of the view array. The content is attached to the
 * container only at the end, after its own size and all child params have been rewritten. An
 * optional clip area shifts children other than AdImageView before scaling. An AdImageView at the
 * current position is pulled back by half the overflow.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;
import com.renvozo.business.ads.core.view.AdImageView;

/**
 * 局部中心裁剪适配策略
 * 适配策略4: 按照广告baseSize进行中心适配.
 */
public class CenterCropPolicy extends BasePolicy {
    private static final String TAG = "CenterCropPolicy";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgElementContainer = (ViewGroup) viewArray.get(1);
        // Measured size is zero before the container has been laid out, so if either side is zero
        // both switch to the container's layout-param size.
        int outHeight = vgElementContainer.getHeight();
        int outWidth = vgElementContainer.getWidth();
        int elementContentChildCount = vgElementContent.getChildCount();
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustment style 4: outWidth:" + outWidth + " outHeight:" + outHeight + ", position : " + position);
        }
        FrameLayout.LayoutParams flpElementContent = new FrameLayout.LayoutParams(createLayoutParams(vgElementContainer, vgElementContent));
        if (outHeight == 0 || outWidth == 0) {
            outHeight = vgElementContainer.getLayoutParams().height;
            outWidth = vgElementContainer.getLayoutParams().width;
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustment style 4: 获取不到宽高时，使用params的宽高渲染, " +
                        "使用params outWidth : " + outWidth + ", outHeight : " + outHeight + ", position : " + position);
            }
        }
        // In model 3 the height target becomes the height of the activity window's decor view, and
        // this cast needs the container's context to be an Activity.
        if (model == 3) {
            outHeight = ((Activity) vgElementContainer.getContext()).getWindow().getDecorView().getHeight();
        }
        float scaleH = (float) outHeight / flpElementContent.height;
        float scaleW = (float) outWidth / flpElementContent.width;
        // The larger ratio makes the content cover both axes and overflow on one of them. For a
        // 1080x2160 container and 720x1280 content, scaleH is 1.6875 and scaleW is 1.5, so the
        // content becomes 1215x2160.
        float scale = scaleH > scaleW ? scaleH : scaleW;
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustment scale: :" + scale);
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "elementContent pre width:" + flpElementContent.width + " height:" + flpElementContent.height + ", position : " + position);
        }
        flpElementContent.height = Math.round((flpElementContent.height * scale));
        flpElementContent.width = Math.round((flpElementContent.width * scale));
        if (DEBUG) {
            LogUtils.debug(TAG, "elementContent scaled width:" + flpElementContent.width + " height:" + flpElementContent.height + ", position : " + position);
        }
        for (int i = 0; i < elementContentChildCount; i++) {
            View childView = vgElementContent.getChildAt(i);
            // Children must carry FrameLayout params, or this cast fails.
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
            if (DEBUG) {
                LogUtils.debug(TAG, "elementContent pre leftMargin:" + childParams.leftMargin + "\nelementContent pre topMargin:" + childParams.topMargin +
                        "\nelementContent pre childParams.width:" + childParams.width + "\nelementContent pre childParams.height:" + childParams.height + ", position : " + position);
            }
            // Clip offsets are subtracted before the scaling below, so they are in the content's
            // unscaled units, and an AdImageView keeps its margins.
            if (clipAreaBean != null) {
                if (!(childView instanceof AdImageView)) {//背景禁用裁减广告元素
                    childParams.topMargin = childParams.topMargin - clipAreaBean.clipTop;
                    childParams.leftMargin = childParams.leftMargin - clipAreaBean.clipLeft;
                    if (DEBUG) {
                        LogUtils.debug(TAG, "elementContent pre leftMargin:" + childParams.leftMargin + "\nelementContent pre topMargin:" + childParams.topMargin +
                                "\nelementContent pre childParams.width:" + childParams.width + "\nelementContent pre childParams.height:" + childParams.height);
                    }
                    if (DEBUG) {
                        LogUtils.debug(TAG, "适配策略4：elementContent 通过clipArea裁剪后，" +
                                "childParams.topMargin : " + childParams.topMargin + " ， childParams.leftMargin : " + childParams.leftMargin);
                    }
                }
            }
            childParams.leftMargin = Math.round(childParams.leftMargin * scale);
            childParams.topMargin = Math.round(childParams.topMargin * scale);
            // -1 (MATCH_PARENT) is kept so the child follows the already scaled content size, and -2 (WRAP_CONTENT) is kept as well.
            if (childParams.height >= 0) {
                childParams.height = Math.round(childParams.height * scale);
            }
            if (childParams.width >= 0) {
                childParams.width = Math.round(childParams.width * scale);
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "适配策略4：子元素适配 position : " + position);
            }
            // Centering pushes half the overflow past each edge, so adding half of it back brings
            // the marker into view. Only one axis is corrected: the height when the width matches
            // exactly, otherwise the width. In the example above the width offset is 135, and the
            // halving is integer division, so leftMargin grows by 67.
            if ((childView instanceof AdImageView) && StartupAdClient.getInstance().isCurrentPosition(position)) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "适配策略4：是广告标识view, position : " + position);
                }
                int offsetWidth = flpElementContent.width - outWidth;
                int offsetHeight = flpElementContent.height - outHeight;
                if (DEBUG) {
                    LogUtils.debug(TAG, "适配策略4：是广告标识view " +
                            "\noffsetWidth : " + offsetWidth +
                            "\noffsetHeight : " + offsetHeight +
                            ", position : " + position);
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "适配策略4：是广告标识view " +
                            "\nMath.round(offsetWidth / 2) : " + Math.round(offsetWidth / 2) +
                            "\nMath.round(offsetHeight / 2) : " + Math.round(offsetHeight / 2) +
                            "\n, position : " + position);
                }
                if (offsetWidth == 0) {
                    childParams.topMargin += Math.round(offsetHeight / 2);
                } else {
                    childParams.leftMargin += Math.round(offsetWidth / 2);
                }
                if (DEBUG) {
                    LogUtils.debug(TAG, "适配策略4：是广告标识view " +
                            "补偿后的Margin距离 " +
                            "\nchildParams.topMargin : " + childParams.topMargin +
                            "\nchildParams.leftMargin : " + childParams.leftMargin +
                            ", position : " + position);
                }
            }
            if (DEBUG) {
                LogUtils.debug(TAG, "elementContent scaled leftMargin:" + childParams.leftMargin + "\nelementContent scaled topMargin:" + childParams.topMargin +
                        "\nelementContent scaled childParams.width:" + childParams.width + "\nelementContent scaled childParams.height:" + childParams.height + ", position : " + position);
            }
            childView.setLayoutParams(childParams);
        }
        // When the scaled size equals the container exactly it is switched to -1 (MATCH_PARENT),
        // so the content tracks the container.
        if (outHeight == flpElementContent.height) {
            flpElementContent.height = -1;
        }
        if (outWidth == flpElementContent.width) {
            flpElementContent.width = -1;
        }
        // Centering splits the overflow equally between both sides, which is what the half-offset
        // correction above relies on.
        flpElementContent.gravity = Gravity.CENTER;
        // addView needs the content to have no parent yet, and the params passed here replace
        // whatever it carried.
        vgElementContainer.addView(vgElementContent, flpElementContent);
    }
}
