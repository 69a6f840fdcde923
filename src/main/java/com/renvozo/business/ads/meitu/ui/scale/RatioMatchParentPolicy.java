/*
 * Takes the single media view, the first child of the content, and scales it uniformly so it
 * covers the container. It then moves that view out of the content into the container and centers
 * it. The content group is emptied and is not attached, so any other children are dropped.
 */
package com.renvozo.business.ads.meitu.ui.scale;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.ClipAreaBean;
import com.renvozo.business.ads.core.view.PlayerBaseView;

/**
 * 广告位内等比居中缩放适配策略
 * 适配策略7: 单媒体素材广告, 按照广告载体等比居中适配.
 */
public class RatioMatchParentPolicy extends BasePolicy {
    private static final String TAG = "RatioMatchParentPolicy";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(int model, int position, SparseArray<View> viewArray, ClipAreaBean clipAreaBean) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgElementContainer = (ViewGroup) viewArray.get(1);
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustmentForEntranceAdSingleMedia, position : " + position);
        }
        // The first child must be a PlayerBaseView with FrameLayout params.
        PlayerBaseView playerOrImage = (PlayerBaseView) vgElementContent.getChildAt(0);
        int baseHeight = vgElementContainer.getHeight();
        int baseWidth = vgElementContainer.getWidth();
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = vgElementContainer.getLayoutParams().height;
            baseWidth = vgElementContainer.getLayoutParams().width;
            if (DEBUG) {
                LogUtils.debug(TAG, "adjustmentForEntranceAdSingleMedia: 获取不到宽高时，" +
                        "使用params的宽高渲染, 使用params baseHeight : " + baseHeight + ", baseWidth : " + baseWidth + ", position : " + position);
            }
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "adjustmentCallback base padding width:" + baseWidth + " height:" + baseHeight + ", position : " + position);
        }
        FrameLayout.LayoutParams playerOrImageParams = (FrameLayout.LayoutParams) playerOrImage.getLayoutParams();
        FrameLayout.LayoutParams vgElementContentParams = new FrameLayout.LayoutParams(createLayoutParams(vgElementContainer, vgElementContent));
        // A MATCH_PARENT side takes the content's size, so the ratios below divide real pixel
        // sizes.
        if (playerOrImageParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            playerOrImageParams.height = vgElementContentParams.height;
        }
        if (playerOrImageParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            playerOrImageParams.width = vgElementContentParams.width;
        }
        float scaleX = (float) baseWidth / playerOrImageParams.width;
        float scaleY = (float) baseHeight / playerOrImageParams.height;
        // The larger ratio covers the container and overflows on one axis. A 1080x1920 container
        // with 1080x1080 media gives scaleX 1 and scaleY about 1.78, so the media becomes
        // 1920x1920 and reaches 420 px past each side.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        playerOrImageParams.height = Math.round(playerOrImageParams.height * scale);
        playerOrImageParams.width = Math.round(playerOrImageParams.width * scale);
        // Margins from the content's layout are cleared so that centering alone places the view.
        playerOrImageParams.topMargin = 0;
        playerOrImageParams.leftMargin = 0;
        playerOrImageParams.gravity = Gravity.CENTER;
        playerOrImage.setLayoutParams(playerOrImageParams);
        // The media view still has the content as its parent, so it must be removed first, because
        // addView rejects a view that already has one.
        vgElementContent.removeAllViews();
        vgElementContainer.addView(playerOrImage);
    }
}
