/*
 * Builds the PlayerView for a video element and hands it to both the media container and, when the
 * base layout is a VideoBaseLayout, that outer layout. isResourceValid checks that the element's
 * resource is cached, reports an exposure and returns false when it is not. createPlayerView
 * chooses the constructor's boolean flag from the ad's ad_imp_type. bindPlayerView gives the
 * player both the cached file path and the original URL.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.AdDataManager2.MaterialCacheHelper;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerView;

public class VideoViewBuilder extends ViewBuilder {
    private static final String TAG = "VideoViewBuilder";
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    protected View createView(BuildContext args) {
        return createPlayerView(args);
    }

    @Override
    protected void bindView(View view, BuildContext args) {
        bindPlayerView((PlayerView)view, args);
    }

    @Override
    protected boolean isResourceValid(BuildContext args) {
        RenderInfoBean.ElementsBean elementsBean = args.getElement();
        boolean result = true;
        if (!MaterialCacheHelper.isFileCached(elementsBean.resource)) {
            reportExposure(args.getKitRequest(), args.getAdsInfo());
            if (DEBUG) {
                LogUtils.debug(TAG, "setRenderIsFailed resource :" + elementsBean.resource);
            }
            result = false;
        }
        return result;
    }

    /**
     * 创建播放器视图
     */
    protected PlayerView createPlayerView(BuildContext args) {
        // Only ad_imp_type 3 passes false as the seventh argument; every other value passes true,
        // and all the other arguments are the same.
        String szPlayerPath = args.getElement().resource;
        String videoCoverPath = args.getElement().video_first_img;
        PlayerView playerView;
        if (args.getAdsInfo().ad_imp_type == 3) {
            playerView = new PlayerView(args.getContainer().getContext(), args.getAdsInfo(), args.getKitRequest(),
                    args.getLayoutCallback(), szPlayerPath, videoCoverPath, false, args.getLoadParams());
        } else {
            playerView = new PlayerView(args.getContainer().getContext(), args.getAdsInfo(), args.getKitRequest(),
                    args.getLayoutCallback(), szPlayerPath, videoCoverPath, true, args.getLoadParams());
        }
        return playerView;
    }

    protected void bindPlayerView(PlayerView playerView, BuildContext args) {
        RenderInfoBean.ElementsBean elementsBean = args.getElement();
        // Looks up the cached path for the same resource checked in isResourceValid and also keeps
        // the URL on the player.
        playerView.setDataSourcePath(MaterialCacheHelper.getCachedPath(elementsBean.resource));
        playerView.setDateSourceUrl(elementsBean.resource);
        // The outer layout gets the player only when it is a VideoBaseLayout, while the container
        // always gets it and must be an AdSingleMediaViewGroup, or the cast throws.
        if (args.getBaseLayout() instanceof VideoBaseLayout) { // 设置外层播放器
            ((VideoBaseLayout)args.getBaseLayout()).setMtbPlayerView(playerView);
        }
        ((AdSingleMediaViewGroup)args.getContainer()).setAdMediaView(playerView); // 设置内层播放器
    }
}
