/*
 * Renders one ad into its host container in stages: it paints the container background
 * (immediately, or on dismiss when the ad has a video element), builds a padded frame sized from
 * the preferred ad aspect ratio when the container wraps its content, colours that frame,
 * generates the content view, shows it with an animation and then adjusts it. Later stages read
 * fields set by earlier ones (paddingLayout, adLayout, asyncCallback, preHeight), so they only
 * work in that order. Success and failure end in onAttached or onDetached. These notify the
 * container callback through onResize and record the startup-ad show status, and onDetached also
 * tells the listener.
 */
package com.renvozo.business.ads.meitu.ui.generator;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.SplashImageCache;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.adjust.AdjustCallbackManager;
import com.renvozo.business.ads.core.animation.AdsAnimatorAgent;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.cache.disk2.ImageLoader;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.AdsLayoutCallback;
import com.renvozo.business.ads.meitu.data.ReportManager;
import com.renvozo.business.ads.meitu.ui.generator2.AdjustmentSingleGenerator;
import com.renvozo.business.ads.meitu.ui.generator2.ContentViewSingleGenerator;
import com.renvozo.business.ads.meitu.ui.parser.PaddingParser;
import com.renvozo.business.ads.meitu.ui.parser.SizeParser;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;

/**
 * 广告UI生成器基类
 */
public abstract class BaseAdGenerator extends AbsAdGenerator {
    private static final String TAG = BaseAdGenerator.class.getSimpleName();
    /**
     * All diagnostic logging and the leak records below run only when this flag is on, so turning
     * it off changes no rendering behaviour.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * When non-null, showView adds this view to the container instead of paddingLayout; nothing in
     * this class assigns it.
     */
    protected ViewGroup containerLayout;
    /**
     * Created only in video mode by isDataReady and passed to the content generator in
     * isDisplayed, so the background is painted when its onDismiss fires; it stays null for
     * non-video ads.
     */
    protected AdsLayoutCallback asyncCallback;

    private ContentViewSingleGenerator adjuster;
    private AdjustmentSingleGenerator adjustment;

    /**
     * Content view returned by the generator in isDisplayed; a null result there is treated as a
     * render failure, and adjustAdView later passes this view to the adjustment step.
     */
    protected ViewGroup adLayout;
    /**
     * Created by buildContainer and then used without a null check by bindAdData, showView and
     * adjustAdView, so buildContainer must run before them.
     */
    protected PaddingFrameLayout paddingLayout;
    /**
     * 移除广告View预先高度
     */
    protected int preHeight;

    protected DspRender dspRender;
    protected KitRequest kitRequest;

    /**
     * Several methods null-check these, but isDisplayed calls dspRender.getLoadParams() directly,
     * so a non-null render is required by the time the content view is generated.
     */
    public BaseAdGenerator(KitRequest request, DspRender render) {
        super();
        kitRequest = request;
        dspRender = render;
    }

    @Override
    protected boolean isLayoutReady() {
        return true;
    }

    /**
     * 渲染背景是否完成，video模式下背景异步渲染
     *
     * @return true，背景已渲染或将异步渲染，false背景渲染失败
     */
    @Override
    protected boolean isDataReady() {
        // 视频模式渲染后台
        if (AdDataManager2.AdsInfoHelper.hasVideoElement(adInfoBean)) {
            // Returns true at once without trying the background; the later result of
            // renderBackground inside onDismiss is ignored, so a deferred background failure does
            // not take the failure path.
            asyncCallback = new AdsLayoutCallback() {
                @Override
                public void onDismiss() {
                    if (DEBUG) {
                        LogUtils.i(TAG, "asyn generatorBackground");
                    }
                    renderBackground();
                }
            };
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "generatorBackground");
            }
            // On failure the container callback and listener are told first through onDetached,
            // then the SDK load callback, and false stops the pipeline.
            if (!renderBackground()) {
                onDetached();
                // 返回失败回调给sdk中
                onAdLoadCallbackFail();
                return false;
            }
        }
        return true;
    }

    /**
     * 渲染背景
     *
     * @return boolean  为false时为渲染背景资源有错误，不渲染广告
     */
    protected boolean renderBackground() {
        // The bean is captured in a final local so the anonymous load listener below reports
        // against the same bean this call started with.
        final AdsInfoBean info = adInfoBean;
        // Stays true when no background URL is configured, so a missing background counts as
        // success and the container keeps its current background.
        boolean isSuccess = true;
        if (DEBUG) {
            LogUtils.d(TAG, "generatorBackground");
        }
        if (info != null && info.render_info != null && !TextUtils.isEmpty(info.render_info.background)) {
            if (DEBUG) {
                LogUtils.d(TAG, "start to set background");
            }
            String backgroundUrl = info.render_info.background;
            // A drawable already decoded in the splash cache is preferred; removing it after use
            // means each cached drawable is applied once and then dropped.
            Drawable drawable = SplashImageCache.getInstance().get3(backgroundUrl);
            if (drawable != null) {
                adContainer.setBackgroundDrawable(drawable);
                SplashImageCache.getInstance().remove2(backgroundUrl);
            } else {
                // When the file is neither decoded nor on disk, no load is attempted: the broken
                // resource is reported and false makes isDataReady fail the ad.
                if (!AdDataManager2.MaterialCacheHelper.isFileCached(backgroundUrl)) {
                    AdAnalytics.reportBrokenResource3(
                            kitRequest.getPositionId(),
                            kitRequest.getBrand(),
                            kitRequest.getSaleType(),
                            info
                    );
                    if (DEBUG) {
                        LogUtils.d(TAG, "generatorBackground error\uff0cresource was not cached :" + backgroundUrl);
                    }
                    return false;
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "generatorBackground \u52a0\u8f7d\u56fe\u7247\u6e32\u67d3\u80cc\u666f");
                }
                // The returned flag reflects only whether the display started; a later
                // asynchronous load failure only reports the broken resource and cannot change
                // this method's result.
                isSuccess = AdDataManager2.MaterialCacheHelper.displayImage(adContainer, backgroundUrl, false, true, new ImageLoader.LoadListener() {
                    @Override
                    public void onLoadFailed(Throwable th, String imageUri) {
                        if (kitRequest != null) {
                            AdAnalytics.reportBrokenResource3(
                                    kitRequest.getPositionId(),
                                    kitRequest.getBrand(),
                                    kitRequest.getSaleType(),
                                    info
                            );
                        }
                    }
                });

                if (DEBUG) {
                    LogUtils.d(TAG, "generatorBackground isSuccess:" + isSuccess + ",backgroundUrl:" + backgroundUrl);
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "generatorBackground \u6ca1\u6709background\u4fe1\u606f, \u4e0d\u8bbe\u7f6e\u5bb9\u5668\u80cc\u666f");
            }
        }
        return isSuccess;
    }

    /**
     * 构建广告View对应的容器，默认生成一个占满屏幕的FrameLayout
     */
    @Override
    protected void buildContainer() {
        // 默认容器为占满全屏的帧布局
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        AdsInfoBean adsInfoBean = adInfoBean;
        if (adsInfoBean != null && adsInfoBean.render_info != null) {
            // 获取PaddingFrame的边距参数
            final PaddingParser paddingParser = PaddingParser.create(adsInfoBean.render_info.adjustment_padding);
            // The parsed padding values become the frame's margins rather than view padding, so
            // the frame is inset inside the container.
            final int left = paddingParser.getPaddingLeft();
            final int top = paddingParser.getPaddingTop();
            final int right = paddingParser.getPaddingRight();
            final int bottom = paddingParser.getPaddingBottom();
            if (DEBUG) {
                LogUtils.d(TAG, "[BaseAdGenerator] generatorPaddingFrame(): paddingParser = " + paddingParser);
            }
            // 设置PaddingFrameLayout的边距参数
            layoutParams.setMargins(left, top, right, bottom);
            // 计算MtbBaseLayout的宽高自适应时参数
            if (adContainer != null && adContainer.isWrapContentLayout()) {
                adContainer.removeAllViews();
                final String preferredAdSize = adsInfoBean.render_info.preferred_ad_size;
                final String screenSize = DisplayUtils.getScreenSize(adContainer.getContext());
                SizeParser preferredSizeParser = SizeParser.create(preferredAdSize);
                if (DEBUG) {
                    LogUtils.d(TAG, "adInfoBean.render_info.preferred_ad_size " + adsInfoBean.render_info.preferred_ad_size + preferredSizeParser);
                }
                final SizeParser screenSizeParser = SizeParser.create(screenSize);
                if (DEBUG) {
                    LogUtils.d(TAG, "[BaseAdGenerator] generatorPaddingFrame(): screenSizeParser = " + screenSizeParser);
                }
                // Without a positive preferred width and height the params stay MATCH_PARENT and
                // preHeight keeps its previous value. Example: preferred 640 by 960 gives ratio
                // 1.5; with screen width 1080 and margins of 20 each side, width is 1040, height
                // round(1560) = 1560 and preHeight round(1080 × 1.5) = 1620.
                if (preferredSizeParser.getWidth() > 0 && preferredSizeParser.getHeight() > 0) {
                    final float ratio = (float) preferredSizeParser.getHeight() / preferredSizeParser.getWidth();
                    layoutParams.width = screenSizeParser.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin;
                    layoutParams.height = Math.round(layoutParams.width * ratio);
                    preHeight = Math.round(screenSizeParser.getWidth() * ratio);
                }
            } else if (adContainer != null && adContainer.getLayoutParams() != null) {
                // 非自适应布局移出时默移除高度
                preHeight = adContainer.getLayoutParams().height;
                if (DEBUG) {
                    LogUtils.d(TAG, "not adaptive preHeight:" + preHeight);
                }
            }
        }
        // 创建PaddingFrameLayout
        paddingLayout = new PaddingFrameLayout(adContainer.getContext());
        paddingLayout.setLayoutParams(layoutParams);
    }

    /**
     * 绑定Ad数据
     */
    @Override
    protected void bindAdData() {
        AdsInfoBean adsInfoBean = adInfoBean;
        // Local copy of the frame built by buildContainer; when render_info is null the frame's
        // colour is left unchanged.
        final PaddingFrameLayout paddingLayout = this.paddingLayout;
        if (adsInfoBean != null && adsInfoBean.render_info != null) {
            // 设置PaddingFrameLayout的背景色
            final int backgroundColor = DisplayUtils.parseColor(adsInfoBean.render_info.background_color);
            if (DEBUG) {
                LogUtils.i(TAG, "backgroundColor : " + backgroundColor);
            }
            // -4352 表示未配置背景色
            if (backgroundColor != -4352) {
                if (DEBUG) {
                    LogUtils.i(TAG, "adInfoBean.render_info.background_color not empty backgroundColor : " + backgroundColor);
                }
                paddingLayout.setBackgroundColor(backgroundColor);
            } else {
                if (DEBUG) {
                    LogUtils.i(TAG, "adInfoBean.render_info.background_color is empty Color.TRANSPARENT backgroundColor : " + backgroundColor);
                }
                // A fully transparent fill lets the container background painted by
                // renderBackground show through the frame.
                paddingLayout.setBackgroundColor(0x00000000);
            }
        }
    }

    /**
     * 显示广告View
     */
    @Override
    protected boolean isDisplayed() {
        if (DEBUG) {
            LogUtils.d(TAG, "MtbBaseLayout.getHeight animator after" + adContainer.getHeight());
        }
        // A new content generator is built on each call; the asyncCallback passed below is what
        // later triggers the deferred video-mode background.
        adjuster = new ContentViewSingleGenerator(kitRequest, dspRender.getLoadParams());
        adLayout = adjuster.generateView(adInfoBean, adContainer, asyncCallback);
        // A null content view takes the same failure path as a missing background: container
        // callback and listener first, then the SDK load callback.
        if (adLayout == null) {
            onDetached();
            onAdLoadCallbackFail();
            return false;
        }
        if (DEBUG) {
            LogUtils.w(TAG, "generator onAdjustSuccess\uff0c \u56de\u8c03\u6e32\u67d3\u6210\u529f mMtbBaseLayout.getAdConfigId() + " + adContainer.getAdConfigId());
        }
        // onAttached runs before the SDK success callback, so the container is made visible,
        // resized and the impression logged before the SDK hears of success.
        onAttached();
        onAdLoadCallbackSuccess();
        return true;
    }

    @Override
    protected void showView() {
        // Exactly one view is added and animated: containerLayout when present, otherwise
        // paddingLayout.
        if (containerLayout != null) {
            AdsAnimatorAgent.addAdViewAndPlayAnimator(adContainer, containerLayout, dspRender);
        } else {
            AdsAnimatorAgent.addAdViewAndPlayAnimator(adContainer, paddingLayout, dspRender);
        }
    }

    /**
     * 对广告View进行适配
     */
    @Override
    protected void adjustAdView() {
        adjustment = new AdjustmentSingleGenerator(kitRequest);
        // Adjustment works on the frame and the generated content view, so isDisplayed must have
        // produced adLayout first.
        adjustment.startAdjustment(adInfoBean, paddingLayout, adLayout, adContainer.getAdConfigId(), new AdjustmentSingleGenerator.AdjustmentCallback() {
            @Override
            public void onAdjusted() {
                if (DEBUG) {
                    LogUtils.w(TAG, "generator adjustment onAdjustSuccess\uff0c \u9002\u914d\u6210\u529f mMtbBaseLayout.getAdConfigId() + " + adContainer.getAdConfigId());
                }
                // The listener hears of success only here, after adjustment, not in isDisplayed;
                // the flag passed to onAdjustComplete is false on success and true on failure.
                if (listener != null) {
                    listener.onGeneratorSuccess();
                }
                AdjustCallbackManager.onAdjustComplete(dspRender, false);
            }

            @Override
            public void onAdjustFailed() {
                if (DEBUG) {
                    LogUtils.e(TAG, "generator adjustment onAdjustFailed !!! \u56de\u8c03\u6e32\u67d3\u5931\u8d25 mMtbBaseLayout.getAdConfigId() + " + adContainer.getAdConfigId());
                }
                // isDisplayed has already run onAttached by this point, so a failure here also
                // runs onDetached for the same ad: the impression stays logged and the startup
                // watchdog may record true and then false.
                onDetached();
                // 返回失败回调给sdk中
                onAdLoadCallbackFail();
                AdjustCallbackManager.onAdjustComplete(dspRender, true);
            }
        });
    }

    /**
     * 渲染出广告视图后的处理
     */
    @Override
    protected void onAttached() {
        // 广告渲染回调功能
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess");
        }
        // Makes the container visible and reports the render end through onResize before the
        // impression is logged.
        showDefaultUi();
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03\uff0c \u51c6\u5907\u4e0a\u62a5impression\uff0c \u5f53\u524d mMtbDspRender : " + dspRender);
        }
        if (dspRender != null) {
            // The impression is logged only when a render exists, using its load params.
            ReportManager.MeituRenderAdapter.logMeituImpression(kitRequest, adInfoBean, dspRender.getLoadParams());
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorSuccess, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03\uff0c mMtbDspRender : " + dspRender + "\n params : " + (dspRender == null ? "null" : dspRender.getLoadParams()));
        }
        // 开屏展示成功
        if (dspRender != null && dspRender.getLoadParams() != null &&
                dspRender.getLoadParams().getPositionId() == StartupAdClient.getInstance().getPositionId()) {
            // 记录本次开屏广告展示成功或失败
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorSuccess, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03\uff0c \u5f00\u5c4f\u5c55\u793a\u6210\u529f\uff0c\u8bb0\u5f55 recordShowSuccess(true)");
            }
            // Only an ad whose position id equals the startup client's position id records a show
            // status; other placements skip the watchdog.
            AdDataManager2.getStartupWatchDog().recordShowStatus2(true);
        }
    }

    private void showDefaultUi() {
        // The container's context is cast to Activity, so it must be an Activity or this throws
        // ClassCastException.
        AdContainerCallback adContainerCallback = adContainer.getLayoutCallbackIfActive((Activity) adContainer.getContext());
        if (adContainer.getVisibility() != View.VISIBLE) {
            // Visibility is forced on even when no active callback exists, so the ad shows whether
            // or not a resize is reported.
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainerCallback != null) {
            String dspName = getDspName(kitRequest);
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorSuccess, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03 showDefaultUi dspName : " + dspName + " mKitRequest = [" + kitRequest + "]");
            }
            reportRenderEnd(adContainerCallback, dspName);
        }
    }

    /**
     * Without a render, position is -1 and ideaId is empty; preHeight from buildContainer is
     * passed as both height arguments.
     */
    protected void reportRenderEnd(AdContainerCallback adContainerCallback, String dspName) {
        String ideaId = dspRender != null ? dspRender.getIdeaId() : "";
        int position = dspRender != null ? dspRender.getPosition() : -1;
        if (DEBUG) {
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), position,
                    "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
        }
        // The false flag marks a successful render; onDetached passes true with heights 0 and 0
        // instead.
        adContainerCallback.onResize(
                position, false,
                dspName, ideaId,
                preHeight, preHeight);
    }

    /**
     * 渲染失败后的处理
     */
    @Override
    protected void onDetached() {
        // 广告渲染回调功能
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorFail");
        }
        // Uses the same Activity cast as showDefaultUi, with the same precondition on the
        // container context.
        AdContainerCallback adContainerCallback = adContainer.getLayoutCallbackIfActive((Activity) adContainer.getContext());
        if (adContainerCallback != null) {
            String dspName = getDspName(kitRequest);
            String ideaId = dspRender != null ? dspRender.getIdeaId() : "";
            int position = dspRender != null ? dspRender.getPosition() : -1;
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFailure position = [" + position + "] ideaId = [" +
                        ideaId + "] dspName = [" + dspName + "]");
            }
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), position, "render_end",
                        GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
            }
            // Zero heights with the true flag tell the container that the ad rendered nothing.
            adContainerCallback.onResize(position, true, dspName, ideaId, 0, 0);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "onGeneratorFail, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03\uff0c mMtbDspRender : " + dspRender + "\n params : "
                    + (dspRender == null ? "null" : dspRender.getLoadParams()));
        }
        // 开屏展示失败
        if (dspRender != null && dspRender.getLoadParams() != null &&
                dspRender.getLoadParams().getPositionId() == StartupAdClient.getInstance().getPositionId()) {
            // 记录本次开屏广告展示成功或失败
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFail, \u7f8e\u56fe\u5e7f\u544a\u6e32\u67d3\u56de\u8c03\uff0c \u5f00\u5c4f\u5c55\u793a\u5931\u8d25\uff0c\u8bb0\u5f55 recordShowSuccess(false)");
            }
            // Records false only for the startup position, mirroring the true recorded in
            // onAttached.
            AdDataManager2.getStartupWatchDog().recordShowStatus2(false);
        }
        // 视图渲染失败时回调给上层
        if (listener != null) {
            // Success reaches this listener only from adjustAdView, but failure reaches it from
            // every stage that calls onDetached.
            listener.onGeneratorFail();
        }
    }

    /**
     * 失败时更新渲染失败回调
     */
    protected void onAdLoadCallbackFail() {
        if (DEBUG) {
            LogUtils.w(TAG, "[generator] onAdLoadCallbackFail \u56de\u8c03");
        }
        if (kitRequest != null && kitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                LogUtils.w(TAG, "[generator] onGeneratorFail\uff0c \u56de\u8c03getAdLoadCallback().adLoadFail");
            }
            // The error code is always 0; the message is read from resources only when a container
            // exists and is null otherwise.
            String errorMsg = adContainer != null ? DisplayUtils.getResourceString(adContainer.getContext(), com.renvozo.business.ads.meitu.R.string.mtb_request_fail) : null;
            kitRequest.getAdLoadCallback().onAdLoadFail(0, errorMsg);
        } else {
            if (DEBUG) {
                LogUtils.w(TAG, "[generator] onAdLoadCallbackFail \u56de\u8c03\uff0c\u4f46\u662f mKitRequest is null : " + (kitRequest == null));
            }
        }
    }

    /**
     * 成功时更新渲染成功回调
     */
    private void onAdLoadCallbackSuccess() {
        if (DEBUG) {
            LogUtils.i(TAG, "[generator] onAdLoadCallbackSuccess \u56de\u8c03");
        }
        if (kitRequest != null && kitRequest.getAdLoadCallback() != null) {
            if (DEBUG) {
                LogUtils.i(TAG, "[generator] onGeneratorSuccess\uff0c \u56de\u8c03getAdLoadCallback().adLoadSuccess");
            }
            // Called only from isDisplayed after onAttached; skipped silently when the request or
            // its load callback is missing.
            kitRequest.getAdLoadCallback().onAdLoadSuccess();
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "[generator] onAdLoadCallbackSuccess \u56de\u8c03\uff0c\u4f46\u662f mKitRequest is null : " + (kitRequest == null));
            }
        }
    }

    /**
     * Resolution order: a null request gives an empty name; a tag equal to the custom class name
     * gives "custom_mtdz" whatever the sale type; otherwise sale type "mt_cpt" or "mt_cpm" gives a
     * fixed name; anything else keeps the brand, which may itself be null.
     */
    public static String getDspName(KitRequest kitRequest) {
        if (DEBUG) {
            LogUtils.d(TAG, "getDspName() called with mKitRequest = [" + kitRequest + "]");
        }
        String dspName = "";
        if (kitRequest != null) {

            dspName = kitRequest.getBrand();
            if ("com.renvozo.business.ads.core.cpm.custom.Custom".equals(kitRequest.getTag())) {
                dspName = "custom_mtdz";
            } else {
                String saleType = kitRequest.getSaleType();
                if ("mt_cpt".equals(saleType) || "mt_cpm".equals(saleType)) {
                    dspName = "meitu";
                }

            }
        }

        return dspName;
    }

}
