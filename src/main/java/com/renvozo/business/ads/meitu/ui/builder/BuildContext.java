/*
 * Carries everything one element render needs (the target container, the element's render data,
 * the ad, the base layout, the request, the load parameters and the layout callback) as one object
 * that ViewBuilder subclasses read through getters. Instances come only from
 * ElementDirectorParamsBuilder, whose build() copies the builder's current field values into a
 * fresh BuildContext. The context itself has no setters, so a built context does not change when
 * the builder is set again afterwards.
 */
package com.renvozo.business.ads.meitu.ui.builder;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.callback.AdsLayoutCallback;

/**
 * 视图渲染上下文
 */
public class BuildContext {

    private ViewGroup container;
    private RenderInfoBean.ElementsBean element;
    private AdsInfoBean adsInfo;
    private MtbBaseLayout baseLayout;
    private KitRequest kitRequest;
    private AdLoadParams loadParams;
    private AdsLayoutCallback layoutCallback;

    /**
     * Private so that ElementDirectorParamsBuilder.build() is the only way to obtain an instance.
     */
    private BuildContext() {
    }

    public ViewGroup getContainer() {
        return container;
    }

    public RenderInfoBean.ElementsBean getElement() {
        return element;
    }

    public AdsInfoBean getAdsInfo() {
        return adsInfo;
    }

    public MtbBaseLayout getBaseLayout() {
        return baseLayout;
    }

    public KitRequest getKitRequest() {
        return kitRequest;
    }

    public AdLoadParams getLoadParams() {
        return loadParams;
    }

    public AdsLayoutCallback getLayoutCallback() {
        return layoutCallback;
    }

    /**
     * Fluent builder: each setter stores one value and returns this for chaining. Any value that
     * is never set stays null in the built context. The render path in ViewBuilder dereferences
     * the container and the element, so those two have to be set before render is called.
     */
    public static class ElementDirectorParamsBuilder {

        private ViewGroup container;
        private RenderInfoBean.ElementsBean element;
        private AdsInfoBean adsInfo;
        private MtbBaseLayout baseLayout;
        private KitRequest kitRequest;
        private AdLoadParams loadParams;
        private AdsLayoutCallback layoutCallback;

        public ElementDirectorParamsBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public ElementDirectorParamsBuilder setElement(RenderInfoBean.ElementsBean element) {
            this.element = element;
            return this;
        }

        public ElementDirectorParamsBuilder setAdsInfo(AdsInfoBean adsInfo) {
            this.adsInfo = adsInfo;
            return this;
        }

        public ElementDirectorParamsBuilder setBaseLayout(MtbBaseLayout baseLayout) {
            this.baseLayout = baseLayout;
            return this;
        }

        public ElementDirectorParamsBuilder setKitRequest(KitRequest kitRequest) {
            this.kitRequest = kitRequest;
            return this;
        }

        public ElementDirectorParamsBuilder setLoadParams(AdLoadParams loadParams) {
            this.loadParams = loadParams;
            return this;
        }

        public ElementDirectorParamsBuilder setLayoutCallback(AdsLayoutCallback layoutCallback) {
            this.layoutCallback = layoutCallback;
            return this;
        }

        /**
         * Creates a new context on each call, so one builder can produce several contexts, each a
         * snapshot of the values set at that moment.
         */
        public BuildContext build() {
            BuildContext buildContext = new BuildContext();
            buildContext.container = container;
            buildContext.loadParams = loadParams;
            buildContext.kitRequest = kitRequest;
            buildContext.element = element;
            buildContext.baseLayout = baseLayout;
            buildContext.adsInfo = adsInfo;
            buildContext.layoutCallback = layoutCallback;
            return buildContext;
        }
    }
}
