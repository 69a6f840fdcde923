package com.renvozo.business.ads.meitu.ui.generator;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 广告生成器基类
 */
@SuppressWarnings("unused")
public abstract class AbsAdGenerator {

    private static final String TAG = "AbsAdGenerator";
    private static final boolean DEBUG = LogUtils.enabled;
    protected AdsInfoBean adInfoBean;                     // 广告数据
    protected MtbBaseLayout adContainer;                   // 广告展示的容器
    protected GeneratorCallback listener;                 // GeneratorCallback 回调

    /**
     * 生成广告的接口方法
     *
     * @param adInfoBean  广告数据
     * @param adContainer 广告展示的容器
     * @param callback    GeneratorCallback 回调
     */
    public void generate(AdsInfoBean adInfoBean, MtbBaseLayout adContainer, GeneratorCallback callback) {
        // Fields are stored before the readiness checks, because subclasses such as
        // InterstitialGenerator read adInfoBean and adContainer inside isLayoutReady.
        this.listener = callback;
        this.adContainer = adContainer;
        this.adInfoBean = adInfoBean;
        if (DEBUG) {
            LogUtils.debug(TAG, "[generator] adInfoBean = " + adInfoBean + " adContainer = " + adContainer);
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "adContainer.getHeight()" + adContainer.getHeight());
        }
        // If either check fails, nothing is built and adjustAdView is not called, so the
        // caller gets no failure signal. Once both pass, the steps run in a fixed order:
        // container, data, views, display.
        if (isLayoutReady() && isDataReady()) { //布局容器和数据都准备好了再构建广告布局
            buildContainer();   //布局容器
            bindAdData();       //广告数据
            setupViews();       //构建 dsp 广告布局
            // adjustAdView runs only when tryDisplay returns false, which it does once the ad view
            // has been built.
            if (!tryDisplay()) {
                adjustAdView();
            }
        }
    }

    /**
     * 构建 dsp 广告布局
     */
    protected abstract void setupViews();

    /**
     * 素材资源是否全部准备完成
     *
     * @return 是否准备完成
     */
    protected abstract boolean isLayoutReady();

    /**
     * 数据是否全部准备完成，包括尺寸数据等
     *
     * @return 是否准备完成
     */
    protected abstract boolean isDataReady();

    /**
     * 构建布局容器
     */
    protected abstract void buildContainer();

    /**
     * 绑定广告数据
     */
    protected abstract void bindAdData();

    /**
     * 显示广告布局，返回 false 时视为生成失败
     */
    protected boolean tryDisplay() {
        showView();
        return !isDisplayed();
    }

    /**
     * 广告是否已经显示
     */
    protected abstract boolean isDisplayed();

    /**
     * 显示广告布局
     */
    protected abstract void showView();

    /**
     * 对广告View进行适配
     */
    protected abstract void adjustAdView();

    /**
     * 回调通知显示广告
     */
    protected abstract void onAttached();

    /**
     * MTB 检测出广告不可见
     */
    protected abstract void onDetached();
}
