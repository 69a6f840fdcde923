/*
 * Creates the countdown skip button for an ad response and adds it to the page container. The
 * container must be an MtbBaseLayout, because the button also becomes its presenter. The button
 * receives the container, the response, and the request and load parameters given to the
 * constructor.
 */
package com.renvozo.business.ads.meitu.ui.generator2;

import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.widget.MeituCountDownView;

/**
 * 跳过按钮View生成器
 */
public final class SkipButtonGenerator {
    private static final String tag = "MtbAdSkipButtonSingleGenerator";
    private static final boolean debug = LogUtils.enabled;

    private KitRequest adRequest;
    private final AdLoadParams loadParams;

    public SkipButtonGenerator(KitRequest adRequest, AdLoadParams loadParams) {
        this.adRequest = adRequest;
        this.loadParams = loadParams;
    }

    /**
     * 增加跳过按钮
     *
     * @param response
     *         接口数据
     * @param adContainer
     *         页面容器
     */
    public MeituCountDownView generate(AdsInfoBean response, ViewGroup adContainer) {
        if (debug) {
            LogUtils.debug(tag, "[CountDown3][generatorSkipView] start");
        }
        // Padding of 12 dp horizontally and 6 dp vertically, converted to pixels for the screen
        // density; at density 3 that is about 36 and 18 px.
        int paddingHorizontal = DisplayUtils.dp2px(adContainer.getContext(), 12.0f);
        int paddingVertical = DisplayUtils.dp2px(adContainer.getContext(), 6.0f);
        MeituCountDownView meituCountDownView = new MeituCountDownView(adContainer.getContext(), adContainer, response, adRequest, loadParams);
        meituCountDownView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        meituCountDownView.setLayoutParams(MeituCountDownView.createLayoutParams(adContainer));

        ((MtbBaseLayout) adContainer).setPresenter(meituCountDownView);
        // The presenter cast above throws for any container that is not an MtbBaseLayout, before
        // the button is added.
        adContainer.addView(meituCountDownView);
        if (debug) {
            LogUtils.debug(tag, "[CountDown3][generatorSkipView]  add skip button complete");
        }
        return meituCountDownView;
    }
}
