/*
 * Bundle handed to Presenter.apply: the ad data, the controller or callback, and two optional
 * containers, the outer parent and a middle wrapper layout; no setters, so fields keep their
 * constructor values.
 */
package com.renvozo.business.ads.core.presenter;

import android.view.ViewGroup;

import com.renvozo.business.ads.common.LogUtils;

/**
 * PresenterArgs
 */
public class PresenterArgs<M extends AdData, C extends AdjustCallback> {
    private static final String TAG = "PresenterArgs";
    /**
     * Read once when the class is initialized, so every log guard here uses that value.
     */
    private static final boolean DEBUG = LogUtils.isDebug;

    private M data;
    private C controller;
    private ViewGroup parent; // 包裹容器
    private ViewGroup wrapperLayout; // 中间层的容器

    public PresenterArgs(M d, C c) {
        // Leaves both containers null, so getParent and getWrapperLayout return null for args made
        // this way.
        this(d, c, null, null);
    }

    public PresenterArgs(M d, C c, ViewGroup parent, ViewGroup wrapperLayout) {
        data = d;
        controller = c;
        this.parent = parent;
        this.wrapperLayout = wrapperLayout;
        if (DEBUG)
            LogUtils.d(TAG, "[PresenterArgs] PresenterArgs() parent = " + parent + ", wrapperLayout = "
                    + wrapperLayout);
    }

    public M getData() {
        return data;
    }

    public C getController() {
        return controller;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public ViewGroup getWrapperLayout() {
        return wrapperLayout;
    }
}
