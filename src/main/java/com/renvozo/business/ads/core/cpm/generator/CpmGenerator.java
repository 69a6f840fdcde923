package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.presenter.AdRenderResult;

/**
 * 生成各种类型的CPM广告
 */
public interface CpmGenerator<V extends AdRenderResult> {
    /**
     * 生成广告
     */
    void generate(GeneratorCallback callback);

    /**
     * 通知生成器onGeneratorSuccess回调
     */
    void onGeneratorSuccess(V result);

    /**
     * 通知生成器onGeneratorFail回调
     */
    void onGeneratorFailure();

    /**
     * 是否已经销毁
     */
    boolean isDestroyed();

    /**
     * 销毁生成器
     */
    void destroy();

    /**
     * 回调坏资源信息
     */
    void reportBrokenResource();

    /**
     * 不带callback
     */
    void generateWithoutCallback();
}
