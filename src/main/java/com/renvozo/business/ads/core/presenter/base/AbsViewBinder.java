package com.renvozo.business.ads.core.presenter.base;

import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.presenter.AdjustCallback;

/**
 * AbsViewBinder
 */
public abstract class AbsViewBinder<V extends AdRenderResult> implements AdjustCallback<V> {

}
