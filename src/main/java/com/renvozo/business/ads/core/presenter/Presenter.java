package com.renvozo.business.ads.core.presenter;

/**
 * Presenter
 */
public interface Presenter<M extends AdData, C extends AdjustCallback> {

    /**
     * 将数据应用到视图
     */
    void apply(PresenterArgs<M, C> args);

}
