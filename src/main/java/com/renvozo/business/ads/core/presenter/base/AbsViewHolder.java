/*
 * Base render result that stores only the container; subclasses assign it, and getContainer
 * returns null until they do.
 */
package com.renvozo.business.ads.core.presenter.base;

import android.view.ViewGroup;

import com.renvozo.business.ads.core.presenter.AdRenderResult;

/**
 * AbsViewHolder
 */
public abstract class AbsViewHolder implements AdRenderResult {

    protected ViewGroup container;

    @Override
    public ViewGroup getContainer() {
        return container;
    }

}
