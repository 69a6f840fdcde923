/*
 * Builds a windowed interstitial. Before any views are made, the container's own layout params are
 * sized from the ad's preferred size, capped by the container's maximum height. The inflated
 * interstitial layout then fills that container and hosts the inherited paddingLayout, with a
 * close button tied to the container's close callback. After rendering, the parsed size is
 * reported back through the container callback's onResize.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;

/**
 * 插屏 Generator
 */
@SuppressWarnings("unused")
public final class InterstitialGenerator extends BaseAdGenerator {
    private static final String TAG = "AdInterstitialGenerator";
    private static final boolean DEBUG = LogUtils.enabled;

    public InterstitialGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }

    @Override
    protected boolean isLayoutReady() {
        //宽度自适应
        String size = adInfoBean.render_info == null ? "" : adInfoBean.render_info.preferred_ad_size;
        SizeParser sizeParser = SizeParser.create(size);
        // With a non-positive parsed width, the container's params are left unchanged. The method
        // returns true in every case, so it sizes the container rather than gating the build.
        if (sizeParser.getWidth() > 0) {
            int width = sizeParser.getWidth();
            int height = sizeParser.getHeight();
            float rateWH = height / (float) width;
            // Example: a 600x900 ad gives rateWH 1.5; with a max height of 600, the height becomes
            // min(900, 600) = 600 and the width 600 / 1.5 = 400. Without a max height above 1 or a
            // positive ratio, the raw parsed pixels are used.
            if (adContainer.getMaxHeight() > 1.0f && rateWH > 0) {
                float validMaxHeight = Math.min(height, adContainer.getMaxHeight());
                adContainer.getLayoutParams().width = (int) (validMaxHeight / rateWH);
                adContainer.getLayoutParams().height = (int) validMaxHeight;
            } else {
                adContainer.getLayoutParams().width = width;
                adContainer.getLayoutParams().height = height;
            }
        }
        return true;
    }

    /**
     * 设置各个View以及他们的关联属性
     */
    @Override
    protected void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
        // Inflating against adContainer without attaching gives the root layout params of the
        // container's type. Those params are then forced to MATCH_PARENT so the layout fills the
        // container sized in isLayoutReady.
        containerLayout = (ViewGroup) inflater.inflate(R.layout.mtb_main_interstital_root_view, adContainer, false);//高度宽度自适应父布局
        containerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        containerLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup adViewRoundCornerRoot = (ViewGroup) containerLayout.findViewById(R.id.mtb_interstitial_root_view);
        adViewRoundCornerRoot.getLayoutParams().width = -1;//宽度自适应
        adViewRoundCornerRoot.getLayoutParams().height = -1;//高度自适应
        ImageView mtbCloseButton = (ImageView) containerLayout.findViewById(R.id.mtb_interstitial_img_close_button);
        mtbCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[ABTest] The close image has been clicked!");
                }
                // The callback is looked up at click time, so whichever one is in place when the
                // user taps is called; with none set, only the log runs.
                CloseCallback closeCallback = adContainer.getMtbCloseCallback();
                if (closeCallback != null) {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[ABTest] The close callback calls!");
                    }
                    closeCallback.onViewReady(v);
                }
            }
        });
        adViewRoundCornerRoot.addView(paddingLayout);
    }

    /**
     * 渲染结束，回调广告尺寸
     *
     * @param listener
     * @param adPositionId
     */
    @Override
    protected void reportRenderEnd(AdContainerCallback listener, String adPositionId) {
        // Nothing is reported when kitRequest or render_info is missing. A null dspRender falls
        // back to position -1 and an empty idea id.
        if (kitRequest != null && adInfoBean.render_info != null) {
            String size = adInfoBean.render_info.preferred_ad_size;
            SizeParser sizeParser = SizeParser.create(size);
            String ideaId = dspRender != null ? dspRender.getIdeaId() : "";
            int position = -1;
            if (dspRender != null) {
                position = dspRender.getPosition();
            }
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), position, "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
            }
            // The parsed height is passed before the width, and the boolean argument is always
            // false here.
            listener.onResize(position, false, adPositionId, ideaId, sizeParser.getHeight(), sizeParser.getWidth());
        }
    }

}
