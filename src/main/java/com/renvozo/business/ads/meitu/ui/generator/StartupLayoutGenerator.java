/*
 * Builds the startup ad. The constructor prepares a skip-button count-down helper and a
 * player-voice helper from the render's load parameters. showView adds the inherited paddingLayout
 * to the container and then lets those helpers add their own views. Unlike the full-screen
 * builder, it does not clear the container before adding.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.view.View;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator2.PlayerVoiceViewGenerator;
import com.renvozo.business.ads.meitu.ui.generator2.SkipButtonGenerator;

/**
 * 开屏广告Generator
 */
@SuppressWarnings("unused")
public final class StartupLayoutGenerator extends BaseAdGenerator {

    private static final String TAG = "AdStartupLayoutGenerator";
    private static final boolean DEBUG = LogUtils.enabled;


    /**
     * 加载倒计时的相关配置
     */

    private SkipButtonGenerator countDownGenerator;
    private PlayerVoiceViewGenerator startupLayoutHelper;


    public StartupLayoutGenerator(KitRequest kitRequest, DspRender dspRender) {
        super(kitRequest, dspRender);
        // dspRender must be non-null here, since getLoadParams is called on it during
        // construction.
        countDownGenerator = new SkipButtonGenerator(kitRequest, dspRender.getLoadParams());
        startupLayoutHelper = new PlayerVoiceViewGenerator(dspRender.getLoadParams());
    }

    @Override
    protected void setupViews() {

    }


    @Override
    protected boolean isDisplayed() {
        boolean result = super.isDisplayed();
        return result;
    }

    /**
     * 向容器中添加视图，显示广告
     */
    @Override
    protected boolean tryDisplay() {
        // This is the same gate as the full-screen builder: when isDisplayed is false, it returns
        // true at once, skipping both showView and adjustAdView.
        if (!isDisplayed()) {
            return true;
        } else {
            showView();
            return false;
        }
    }

    /**
     * 显示广告布局
     */
    @Override
    protected void showView() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CountDown3]AdStartupLayoutGenerator displayAdView");
        }
        // The padding layout is made visible before it is attached, so it appears as soon as the
        // container lays out.
        if (paddingLayout != null) {
            paddingLayout.setVisibility(View.VISIBLE);
        }
        adContainer.addView(paddingLayout);
        // The count-down view is created on every show.
        countDownGenerator.generate(adInfoBean, adContainer);
        // Only a VideoBaseLayout container gets the player voice view, added to the container.
        if (adContainer instanceof VideoBaseLayout) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CountDown3]AdStartupLayoutGenerator mMtbBaseLayout instanceof VideoBaseLayout");
            }
            startupLayoutHelper.generate((VideoBaseLayout) adContainer, adContainer);
        }
    }
}
