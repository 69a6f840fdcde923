/*
 * Presents a banner ad by binding its data into a BannerDisplayView and its click listener into
 * the view's parts. bindView3 checks that the render is enabled and builds the view. It then binds
 * the main image, icon, ad logo, button text, content and title in that order, and reports the
 * outcome through the control strategy. bindController3 puts one shared click listener on the
 * image, button, icon, content and container, but not on the headline. It attaches nothing when
 * the strategy has no listener. The overridden bindView and bindController cast and delegate to
 * these methods.
 */
package com.renvozo.business.ads.core.f.banner;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.BasePresenter;

public class BannerPresenter extends BasePresenter {
    private static final String TAG = "BannerPresenter";
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected void bindController(AdRenderResult adRenderResult, AdjustCallback adjustCallback) {
        // The casts throw ClassCastException for any non-banner view or callback.
        bindController3((BannerDisplayView) adRenderResult,
                (BannerControlStrategy) adjustCallback);
    }

    @Override
    protected AdRenderResult bindView(PresenterArgs presenterArgs) {
        // The raw arguments go through unchecked; the data and controller must be banner types.
        return bindView3(presenterArgs);
    }

    /**
     * 绑定横幅广告样式的数据到View，需要设置的数据包括：
     * 1.主图
     * 2.logo图
     * 3.按钮文字
     * 4.内容
     * 5.标题
     * <p>
     * 若以上必选项，任何一个绑定失败，则认为绑定View出错。
     *
     * @param presenterArgs post输入实体类
     * @return BannerDisplayView，若返回null，则表示绑定出错
     */
    protected BannerDisplayView bindView3(
            PresenterArgs<BannerData, BannerControlStrategy> presenterArgs) {
        if (DEBUG) {
            LogUtils.d(TAG, "[BannerPresenter] bindView()");
        }
        BannerData bannerData = presenterArgs.getData();
        BannerDisplayView displayView = null;
        // A missing or disabled render returns null without calling onBindViewFailure, and no view
        // is built.
        if (bannerData.getController() == null || !bannerData.getController().isEnabled()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BannerPresenter] bindView(): has no mtbbaselayout");
            }
            return null;
        }
        // Read only after the render check, because nothing is reported on the early return.
        BannerControlStrategy controlStrategy = presenterArgs.getController();

        displayView = new BannerDisplayView(presenterArgs);

        // Steps run in order and stop at the first failure, which calls onBindViewFailure once
        // and returns null. Nothing after that step is bound.
        if (!displayImage(displayView, controlStrategy, displayView.getMainImageView(),
                bannerData.getImageUrl())) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[BannerPresenter] bindView(): display main image failur, url = "
                                + bannerData.getImageUrl());
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }

        // The icon is required in the same way as the main image; a failure here leaves the texts
        // unbound.
        if (!displayImage(displayView, controlStrategy, displayView.getLogoView(),
                bannerData.getIconUrl())) {
            if (DEBUG) {
                LogUtils.d(TAG,
                        "[BannerPresenter] bindView(): display icon failure, url = "
                                + bannerData.getIconUrl());
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }

        //bind ad logo view.
        setAdLogo(bannerData, displayView);

        /** set text */
        boolean bindTextSuccess = setText(displayView.getBuyButton(),
                bannerData.getButtonText());
        // The ad logo above is bound without a result check, so it cannot fail the bind; the
        // button text can, and a false result from setText stops the bind here.
        if (!bindTextSuccess) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BannerPresenter] bindView(): set button text failure");
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }

        bindTextSuccess = setText(displayView.getContentView(),
                bannerData.getContent());
        if (!bindTextSuccess) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BannerPresenter] bindView(): set content text failure");
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }

        bindTextSuccess = setText(displayView.getHeadlineView(),
                bannerData.getTitle());
        if (!bindTextSuccess) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BannerPresenter] bindView(): set title failure");
            }
            controlStrategy.onBindViewFailure(displayView);
            return null;
        }

        // 渲染成功，显示广告View
        controlStrategy.onBindViewSuccess(displayView);
        if (DEBUG) {
            LogUtils.d(TAG, "[BannerPresenter] bindView(): success");
        }

        // onBindViewSuccess above is reached only when every step has succeeded.
        return displayView;
    }

    /**
     * 绑定DSP广告DSP控制逻辑到View，设置控制逻辑，若clickListener为null，则取消设置控制逻辑。
     * DspView的点击事件包括：
     * 1.主图
     * 2.按钮
     * 3.Logo
     * 4.广告内容
     * 5.广告容器
     *
     * @param displayView      : 待绑定的DSP广告View
     * @param controlStrategy : DSP广告控制逻辑
     */
    protected void bindController3(BannerDisplayView displayView,
            BannerControlStrategy controlStrategy) {

        // Without a listener, none of the parts is made clickable, although the bind itself may
        // still have succeeded.
        if (controlStrategy.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BannerPresenter] bindController(): clickListener is null");
            }
            return;
        }

        // 主图设置点击监听器
        displayView.getMainImageView().setOnClickListener(controlStrategy.getClickListener());
        // 设置按钮的点击事件
        displayView.getBuyButton().setOnClickListener(controlStrategy.getClickListener());
        // 设置按钮的点击事件
        displayView.getBuyButton().setOnClickListener(controlStrategy.getClickListener());
        // 设置Logo的点击事件
        displayView.getLogoView().setOnClickListener(controlStrategy.getClickListener());
        // 设置广告内容的点击事件
        displayView.getContentView().setOnClickListener(controlStrategy.getClickListener());
        // 设置广告容器的点击事件
        displayView.getContainer().setOnClickListener(controlStrategy.getClickListener());

        // Logged only after every listener has been attached.
        if (DEBUG) {
            LogUtils.d(TAG, "[BannerPresenter] bindController()");
        }

    }
}
