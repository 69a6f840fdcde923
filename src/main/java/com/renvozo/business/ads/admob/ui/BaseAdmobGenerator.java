/*
 * Shared lifecycle for the AdMob native content generators. generate checks the destroyed state
 * and validate, inflates the root layout and NativeContentAdView through initialize, and stores
 * the callback. It then calls the subclass displayView only when data.adType is
 * "native_content_ad"; any other type goes to onGeneratorFailure. logImpression builds an
 * impression from the render's load params and the request, and destroy tears down the AdMob views
 * before the parent's cleanup.
 */
package com.renvozo.business.ads.admob.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.renvozo.business.ads.admob.AdmobRequest;
import com.renvozo.business.ads.admob.R;
import com.renvozo.business.ads.admob.data.AdmobImpressionLogger;
import com.renvozo.business.ads.admob.data.AdmobRenderData;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbstractCpmGenerator;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * BaseAdmobGenerator for native content ads
 */

public abstract class BaseAdmobGenerator<V extends AdRenderResult>
        extends AbstractCpmGenerator<AdmobRequest, AdmobRenderData, V> {
    private static final String TAG = "BaseAdmobGenerator";
    private static final boolean DEBUG = LogUtils.isEnabled;

    // wrapper layout that holds the NativeContentAdView
    protected ViewGroup rootView;
    /**
     * Found under rootView by id. Subclasses register asset views on it and attach the ad.
     * destroyAdmobView destroys it but leaves the reference set.
     */
    protected NativeContentAdView nativeAdView;

    public BaseAdmobGenerator(ConfigInfo.Config config, AdmobRequest request,
            DspRender dspRender, AdmobRenderData data) {
        super(config, request, dspRender, data);
    }

    @Override
    public void generate(GeneratorCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[generator] [admob] start.");
        }
        // Both early returns happen before the callback is stored, so a destroyed or invalid
        // generator notifies no one.
        if (isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, ("[BaseAdmobGenerator] generator(): destroyed"));
            }
            return;
        }

        if (!validate()) {
            if (DEBUG) {
                LogUtils.d(TAG, ("[BaseAdmobGenerator] generator(): invalid"));
            }
            return;
        }

        // initialize runs before displayView so rootView and nativeAdView exist when subclasses
        // bind; a subclass may override it to use another layout.
        initialize();
        if (DEBUG) {
            LogUtils.d(TAG, ("[BaseAdmobGenerator] generator(): initialized"));
        }
        this.callback = callback;
        // adType must not be null, since switching on a null String throws NullPointerException.
        switch (data.adType) {
            case "native_content_ad":
                if (DEBUG) {
                    LogUtils.d(TAG,
                            "[BaseAdmobGenerator] generator(): native ad");
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[generator] [admob]，有缓存，开始渲染view");
                }
                displayView();
                break;
            default:
                if (DEBUG) {
                    LogUtils.d(TAG, (
                            "[BaseAdmobGenerator] generator(): generate failure"));
                }
                onGeneratorFailure();
                break;
        }
    }

    @Override
    protected void initialize() {
        super.initialize();
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseAdmobGenerator] initialize(): parent wrapperLayout");
        }
        // Inflated without attaching to layout; the layout must contain mtb_admob_view_parent or
        // nativeAdView is null.
        rootView = (ViewGroup) LayoutInflater.from(layout.getContext())
                .inflate(R.layout.mtb_admob_ad_root_view, layout,
                        false);
        nativeAdView = (NativeContentAdView) rootView.findViewById(R.id.mtb_admob_view_parent);
    }

    @Override
    public void onGeneratorFailure() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseAdmobGenerator] onGeneratorFailure()");
        }
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFail");
            }
            super.onGeneratorFailure();
            if (DEBUG) {
                LogUtils.d(TAG, "onGeneratorFail showDefaultImg true");
            }
            AdContainerCallback layoutCallback = layout.getLayoutCallbackIfActive(
                    (Activity) layout.getContext());
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(),
                        request.getPositionId(), "render_end",
                        GlobalAdConfig.getApplication()
                                .getString(com.renvozo.business.ads.core.R.string.mtb_render_end)));
            }
            // When no active callback is returned, no resize is sent.
            if (layoutCallback != null) {
                layoutCallback.onResize(request.getPositionId(), true, request.getDspExactName(), "",
                        0, 0);
            }
        }
    }

    /**
     * Does nothing when destroyed, when dspRender is null, or when the render has no base layout;
     * the base layout only serves as this check. Position id, cache type, CPM type and source come
     * from the load params, while page type and page id come from the request.
     */
    protected void logImpression() {
        if (!isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[BaseAdmobGenerator] logImpression()");
            }
            if (dspRender == null) {
                return;
            }

            MtbBaseLayout baseLayout = dspRender.getBaseLayout();
            AdLoadParams params = dspRender.getLoadParams();
            if (baseLayout == null) {
                return;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "logImpression");
            }
            String cacheCategory = params.getCacheTypeName();
            String cpmType = params.getCpmTypeName();

            int positionId = params.getPositionId();
            String adSource = params.getSource();
            AdmobImpressionLogger.logImpression(positionId,
                    request.getPageType(), request.getPageId(), cpmType,
                    cacheCategory, adSource, request);
        }
    }

    @Override
    public void destroy() {
        if (DEBUG) {
            LogUtils.d(TAG, "[BaseAdmobGenerator] destroy()");
        }
        destroyAdmobView();
        super.destroy();
    }

    private void destroyAdmobView() {
        if (DEBUG) {
            LogUtils.i(TAG, "destroyAdmobView -s");
        }
        // Clearing the children and dropping the reference makes a later call skip this block.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView = null;
        }
        if (nativeAdView != null) {
            // If nativeAdView still has a parent, all of that parent's children are removed, not
            // only nativeAdView. Its own children are then cleared and the ad view is destroyed.
            ViewParent viewParent = nativeAdView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
            nativeAdView.removeAllViews();
            nativeAdView.destroy();
            if (DEBUG) {
                LogUtils.i(TAG, "destroyAdmobView -e");
            }
        }
    }
}
