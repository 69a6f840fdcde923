package com.renvozo.business.ads.core.callback;

/**
 * Bitmap生成回调
 */
public interface GeneratorCallback {
    /**
     * bitmap生成失败
     */
    void onGeneratorFail();

    /**
     * bitmap生成成功
     */
    void onGeneratorSuccess();
}
