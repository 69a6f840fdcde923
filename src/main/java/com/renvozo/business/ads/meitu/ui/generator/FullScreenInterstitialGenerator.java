/*
 * Builds a full-screen interstitial: a translucent mask FrameLayout with 10dp padding fills the
 * container, and the inflated interstitial layout sits centred inside it. That layout is scaled to
 * a fixed share of screen width, keeping the ad's aspect ratio. setupViews assembles this tree
 * into the inherited containerLayout and places the inherited paddingLayout inside the root view.
 * tryDisplay decides whether showView runs, and showView swaps the tree into the ad container and
 * plays the pop-up animation. The close button forwards clicks to the container's close callback.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.R;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;

/**
 * 拉屏 Generator
 */
@SuppressWarnings("unused")
public final class FullScreenInterstitialGenerator extends BaseAdGenerator {
    private static final String TAG = "AdFullScreenInterstitia";
    private static final boolean DEBUG = LogUtils.enabled;

    public FullScreenInterstitialGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
    }

    /**
     * 设置各个View以及他们的关联属性
     */
    @Override
    protected void setupViews() {
        Context context = adContainer.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(context.getResources().getColor(R.color.mtb_gdt_half_transparent_background));// 遮罩层颜色
        int paddingSize = DisplayUtils.dp2px(context, 10.0f);//遮罩层内边距
        frameLayout.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));//Imgview居中
        containerLayout = frameLayout;//赋值给全局layout
        // Passing containerLayout as parent with attach set to false gives the inflated root
        // FrameLayout layout params. applySize then replaces those params, and the view is added
        // explicitly on the next lines.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(adContainer.getContext()).inflate(com.renvozo.business.ads.core.R.layout.mtb_main_interstital_root_view,
                containerLayout, false);
        applySize(adView, adInfoBean);
        containerLayout.addView(adView);
        ViewGroup adViewRoundCorner = (ViewGroup) containerLayout.findViewById(R.id.mtb_interstitial_round_corner);
        // The round-corner view is hidden, which leaves the root view, stretched to MATCH_PARENT
        // (-1) in both directions, to host the ad content.
        adViewRoundCorner.setVisibility(View.GONE);
        ViewGroup adViewRoundCornerRoot = (ViewGroup) containerLayout.findViewById(com.renvozo.business.ads.core.R.id.mtb_interstitial_root_view);
        adViewRoundCornerRoot.getLayoutParams().width = -1;
        adViewRoundCornerRoot.getLayoutParams().height = -1;
        ImageView adCloseButton = (ImageView) containerLayout.findViewById(com.renvozo.business.ads.core.R.id.mtb_interstitial_img_close_button);
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[ABTest] The close image has been clicked!");
                }
                // The callback is looked up on each click rather than at setup, so one set on the
                // container later is still used; with none set, the click only logs.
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

    //按屏幕宽度调整广告大小
    private void applySize(ViewGroup view, AdsInfoBean adInfoBean) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        String size = adInfoBean.render_info == null ? "" : adInfoBean.render_info.preferred_ad_size;
        SizeParser sizeParser = SizeParser.create(size);
        int width = sizeParser.getWidth();
        int height = sizeParser.getHeight();
        // The view is resized only when both parsed sides are positive: width becomes 0.734375 of
        // the screen width and height keeps the ad's ratio. For example, with a 1080px screen and
        // a 600x900 size, width is 793 and height is 900/600*793 = 1189 after truncation.
        // Otherwise both sides stay MATCH_PARENT.
        if (width > 0 && height > 0) {
            params.width = (int) (DisplayUtils.getScreenWidth(GlobalAdConfig.getApplication()) * 0.734375f);
            params.height = (int) (height / (float) width * params.width);
        }
        view.setLayoutParams(params);
    }

    @Override
    protected boolean tryDisplay() {
        // When isDisplayed is false, this returns true without showing anything, so generate skips
        // adjustAdView. Otherwise the view is shown, and returning false lets adjustAdView run.
        if (!isDisplayed()) {
            return true;
        } else {
            showView();
            return false;
        }
    }

    @Override
    protected void showView() {
        // Clearing the container first makes the mask tree replace any earlier content instead of
        // stacking on top of it.
        adContainer.removeAllViews();
        adContainer.addView(containerLayout);
        containerLayout.setVisibility(View.VISIBLE);//设置动画
        ViewGroup rootView = (ViewGroup) containerLayout.findViewById(com.renvozo.business.ads.core.R.id.mtb_main_interstitial_layout_root_view);
        Animation startAnimation = AnimationUtils.loadAnimation(adContainer.getContext(), R.anim.mtb_main_interstitial_pop_up);
        rootView.startAnimation(startAnimation);
    }

}
