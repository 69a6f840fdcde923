package com.renvozo.business.ads.core.presenter.base;

import com.renvozo.business.ads.core.presenter.Adjust;

/**
 * AbsPresenterStrategy
 */
public abstract class AbsPresenterStrategy implements Adjust {
}
