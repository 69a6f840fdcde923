/*
 * Base generator for DFP native content ads. It inflates an unattached wrapper layout that holds a
 * NativeContentAdView and checks that the ad, config, request and render target all exist. The
 * binding itself is left to subclasses through displayView. Subclasses read adView, wrapperLayout
 * and data in their bind callbacks, so initialize must have run first. Both the success and
 * failure callbacks remove the request's unit entry from DfpMemoryCache, and destroy releases the
 * native ad, the views and the request before handing over to the parent.
 */
package com.renvozo.business.ads.dfp.generator;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbstractCpmGenerator;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.dfp.DfpRequest;
import com.renvozo.business.ads.dfp.R;
import com.renvozo.business.ads.dfp.cache.DfpMemoryCache;
import com.renvozo.business.ads.dfp.model.DfpAdBean;

/**
 * 广告视图生成类
 *
 */
public abstract class BaseDfpLayoutGenerator<V extends AdRenderResult> extends AbstractCpmGenerator<DfpRequest, DfpAdBean, V> {
    private static final String TAG = "BaseDfpLayoutGenerator";
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * The native content ad view found inside wrapperLayout. Subclasses register asset views and
     * the native ad on it, and destroyDfpView destroys it and sets it to null.
     */
    protected NativeContentAdView adView;
    protected ViewGroup wrapperLayout; // 进行绑定注册view使用

    public BaseDfpLayoutGenerator(ConfigInfo.Config config, DfpRequest request, DspRender dspRender, DfpAdBean adData) {
        super(config, request, dspRender, adData);
    }

    /**
     * 初始化配置：
     * 1.用于展现view的布局
     */
    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.debug(TAG, "[BaseDfpLayoutGenerator] initialize(): parent and wrapperLayout");
        }
        // 加载wrapperLayout，不添加到父布局中
        wrapperLayout = (ViewGroup) LayoutInflater.from(dspRender.getBaseLayout().getContext()).inflate(R.layout.mtb_dfp_root_view_layout, dspRender.getBaseLayout(), false);
        // If the layout has no view with this id, adView is null; a view of any other type fails
        // the cast.
        adView = (NativeContentAdView) wrapperLayout.findViewById(R.id.mtb_dfp_ad_container);
    }

    /**
     * 广告数据渲染失败时回调
     * 移除缓存数据:{@link DfpRequest}
     */
    @Override
    public void onGeneratorFailure() {
        super.onGeneratorFailure();
        if (DEBUG) {
            LogUtils.debug(TAG, "[BaseDfpLayoutGenerator] onGeneratorFailure()");
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "onGeneratorFail, 删除缓存， mUnitId : " + request.getUnitIdForType());
        }
        // The cached ad for this unit id is dropped, so a later lookup for the same unit does not
        // return the ad that just failed to render.
        if (DfpMemoryCache.getInstance() != null && request != null) {
            DfpMemoryCache.getInstance().remove(request.getUnitIdForType());
        }
    }

    /**
     * 广告数据渲染成功时回调
     * 移除缓存数据:{@link DfpRequest}
     */
    @Override
    public void onGeneratorSuccess(V renderResult) {
        super.onGeneratorSuccess(renderResult);
        if (DEBUG) {
            LogUtils.debug(TAG, "[BaseDfpLayoutGenerator] onGeneratorSuccess()");
        }
        if (DEBUG) {
            LogUtils.debug(TAG, "onGeneratorSuccess, 删除缓存 unitId : " + request.getUnitIdForType());
        }
        // The entry is removed on success as well, so the rendered ad is not handed out again from
        // the cache under this unit id.
        DfpMemoryCache.getInstance().remove(request.getUnitIdForType());
    }

    /**
     * 生成器销毁
     */
    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[BaseDfpLayoutGenerator] destroy()");
        }
        // DFP objects are released first, while this generator still holds data, the request and
        // the views.
        destroyDfpView();
        super.destroy();
    }

    @Override
    protected boolean validate() {
        if (DEBUG) {
            LogUtils.debug(TAG, "BaseDfpLayoutGenerator [AbsCpmGenerator] validate(): start");
        }
        boolean valiable = false;
        // True only when every object that the subclasses' displayView dereferences without checks
        // is present: the bean, its native ad and content ad, the config, the request, and a
        // render target that has a base layout.
        if (data != null && config != null && request != null && dspRender != null && dspRender.hasBaseLayout() && data.dfpNativeAd != null && data.dfpNativeAd.nativeContentAd != null) {
            valiable = true;
            if (DEBUG) {
                LogUtils.debug(TAG, "BaseDfpLayoutGenerator [AbsCpmGenerator] validate(): true");
            }
        } else {
            if (DEBUG) {
                LogUtils.warn(TAG, "BaseDfpLayoutGenerator You lost one of them when layout nativeAd = " + data + ", mDspRender = " + dspRender + ", mConfig = " + config
                );
            }
        }
        return valiable;
    }

    /**
     * 销毁Adview中的广告View
     */
    private void destroyDfpView() {
        if (DEBUG) {
            LogUtils.info(TAG, "destroyDfpView -s");
        }
        // The SDK content ad is destroyed and both references are cleared, so later reads of data
        // in this generator see null.
        if (data != null && data.dfpNativeAd != null) {
            if (data.dfpNativeAd.nativeContentAd != null) {
                data.dfpNativeAd.nativeContentAd.destroy();
            }
            data.dfpNativeAd = null;
            data = null;
        }
        if (wrapperLayout != null) {
            wrapperLayout.removeAllViews();
            wrapperLayout = null;
        }
        if (adView != null) {
            // The parent of adView loses all its children; then adView's own children are removed
            // and the SDK view is destroyed.
            ViewParent viewParent = adView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            adView.removeAllViews();
            adView.destroy();
            adView = null;
            if (DEBUG) {
                LogUtils.info(TAG, "destroyDfpView mAdView != null");
            }
        }
        if (request != null) {
            // The request is destroyed, but the field keeps its reference.
            request.destroy();
            if (DEBUG) {
                LogUtils.info(TAG, "destroyDfpView mDfpRequest != null");
            }
        }
    }
}
