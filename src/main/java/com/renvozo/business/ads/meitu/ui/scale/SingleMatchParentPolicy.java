/*
 * Fits the single media view, the first child of the content, inside the area of the container's
 * parent with its aspect ratio kept. It centers the view on a black background, so the unused area
 * shows as bars. The container is first resized to its parent's measured size, then the media view
 * is scaled by the smaller ratio and moved out of the content into the container. If the
 * container's parent is not a ViewGroup, only the black background is applied.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;
import com.renvozo.business.ads.core.view.PlayerBaseView;

/**
 * 单媒体素材广告自适应策略
 * 适配策略6: 按父容器尺寸等比缩放并居中, 背景为黑色.
 */
public class SingleMatchParentPolicy extends BasePolicy {
    private static final String TAG = "SingleMatchParentPolicy";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustmentForCustomPageSingleMedia");
        }
        ViewGroup vgElementContentLp = (ViewGroup) viewArray.get(2);
        ViewGroup vgElementContainer = (ViewGroup) viewArray.get(1);
        vgElementContainer.setBackgroundColor(Color.BLACK);
        PlayerBaseView playerOrImage = (PlayerBaseView) vgElementContentLp.getChildAt(0);
        ViewParent parent = vgElementContainer.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vgParent = (ViewGroup) vgElementContainer.getParent();
            int baseHeight = vgParent.getHeight();
            int baseWidth = vgParent.getWidth();
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustmentCallback base container width:" + baseWidth + " height:" + baseHeight + ", position : " + position);
            }
            // The container takes its parent's size here, and that size is the target the ratios
            // below use.
            FrameLayout.LayoutParams lpElementContainer = new FrameLayout.LayoutParams(baseWidth, baseHeight);
            vgElementContainer.setLayoutParams(lpElementContainer);
            FrameLayout.LayoutParams playerOrImageParams = (FrameLayout.LayoutParams) playerOrImage.getLayoutParams();
            // When the content has no params, this falls back to the container params set just
            // above.
            FrameLayout.LayoutParams vgElementContentParams = new FrameLayout.LayoutParams(createLayoutParams(vgElementContainer, vgElementContentLp));
            if (playerOrImageParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                playerOrImageParams.height = vgElementContentParams.height;
            }
            if (playerOrImageParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                playerOrImageParams.width = vgElementContentParams.width;
            }
            float scaleX = (float) lpElementContainer.width / playerOrImageParams.width;
            float scaleY = (float) lpElementContainer.height / playerOrImageParams.height;

            // The smaller ratio fits the media inside. A 1080x1920 parent with 1080x1080 media
            // gives scaleX 1 and scaleY about 1.78, so scale is 1 and the media stays 1080x1080
            // with 420 px of black above and below.
            float scale = scaleY < scaleX ? scaleY : scaleX;

            playerOrImageParams.height = Math.round((playerOrImageParams.height * scale));
            playerOrImageParams.width = Math.round((playerOrImageParams.width * scale));
            playerOrImageParams.topMargin = 0;
            playerOrImageParams.leftMargin = 0;
            playerOrImageParams.gravity = Gravity.CENTER;
            playerOrImage.setLayoutParams(playerOrImageParams);
            // The media must be removed from the content first, because addView rejects a view
            // that still has a parent.
            vgElementContentLp.removeAllViews();
            vgElementContainer.addView(playerOrImage);
        } else {
            if (DEBUG) {
                LogUtils.error(TAG, "padding content parent null, adjustment fail, position : " + position);
            }
        }
    }
}
