package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.GeneratorCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.presenter.AdRenderResult;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 封装 {@link CpmGenerator} 的使用类
 * @param <R> {@link AbsRequest} 子类
 * @param <E> 广告平台渲染数据模型
 * @param <V> {@link AdRenderResult} 子类
 */
public abstract class AbstractCpmGenerator<R extends AbsRequest, E, V extends AdRenderResult> implements CpmGenerator<V> {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "AbsCpmGenerator";
    protected ConfigInfo.Config config;
    protected GeneratorCallback callback;
    protected R request;
    protected DspRender dspRender;
    protected MtbBaseLayout layout;
    protected E data;
    /**
     * Once destroy sets this it is never cleared, so a destroyed generator ignores later generate
     * and reportBrokenResource calls.
     */
    private boolean destroyed = false;

    public AbstractCpmGenerator(ConfigInfo.Config config, R request, DspRender dspRender, E data) {
        this.config = config;
        this.request = request;
        this.destroyed = false;
        this.dspRender = dspRender;
        this.data = data;
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] AbsCpmGenerator(): " +
                    "config = " + config +
                    ", request = " + request +
                    ", dspRender = " + dspRender +
                    ", data = " + data);
        }
    }

    @Override
    public void generateWithoutCallback() {
        // A null callback means success and failure are never reported to anyone.
        generate(null);
    }

    @Override
    public void generate(GeneratorCallback callback) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] generator(): callback = " + callback);
        }
        if (isDestroyed()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsCpmGenerator] generator(): destroyed");
            }
            return;
        }

        if (!validate()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AbsCpmGenerator] generator(): invalid");
            }
            return;
        }

        // Stored only after both checks pass, so a rejected call keeps the previous callback and
        // never notifies the new one.
        this.callback = callback;

        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] generator(): initialize");
        }
        // Must run before displayView, because it fills layout from dspRender.
        initialize();

        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] generator(): displayView()");
        }
        displayView();
    }

    @Override
    public void onGeneratorSuccess(V result) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] onGeneratorSuccess(): mGeneratorCallback = " + callback);
        }
        // callback is null after destroy or generateWithoutCallback; the result itself is not
        // passed on.
        if (callback != null) {
            callback.onGeneratorSuccess();
        }
    }

    @Override
    public void onGeneratorFailure() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] onGeneratorFailure(): mGeneratorCallback = " + callback);
        }
        if (callback != null) {
            callback.onGeneratorFail();
        }
    }

    /**
     * 数据校验
     */
    protected boolean validate() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] validate(): start");
        }

        // All four must be present and the render must already hold a base layout, because
        // initialize reads it without a null check.
        if (data == null
                || config == null
                || request == null
                || dspRender == null
                || !dspRender.hasBaseLayout()) {
            if (DEBUG) {
                LogUtils.e(TAG, "You lost one of them when layout " +
                        "nativeAd = " + data +
                        " mDspRender = " + dspRender +
                        " mConfig = " + config);
            }
            return false;
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] validate(): true");
        }
        return true;
    }

    /**
     * 初始化
     */
    protected void initialize() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] initialize(): start");
        }

        this.layout = dspRender.getBaseLayout();    //获取容器控件
        // Only wrap-content layouts are emptied; other layouts keep their existing children.
        if (layout.isWrapContentLayout()) {           //移除layout中所有的View
            layout.removeAllViews();
        }
    }

    /**
     * 展示生成样式
     */
    protected abstract void displayView();

    @Override
    public boolean isDestroyed() {
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] isDestroyed(): " + destroyed);
        }
        return destroyed;
    }

    @Override
    public void destroy() {
        // Dropping every reference releases the view, request and data; later calls find null
        // fields, which is why entry points check isDestroyed first.
        destroyed = true;
        config = null;
        request = null;
        dspRender = null;
        data = null;
        layout = null;
        callback = null;
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] destroy(): " + destroyed);
        }
    }

    @Override
    public void reportBrokenResource() {
        // Needed because destroy nulls config, which the report reads.
        if (isDestroyed()) {
            return;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[AbsCpmGenerator] reportBrokenResource(): position = " + config.getConfigInfo().getPosition() + ", dspName = " +
                    config.getDspName());
        }

        AdAnalytics.reportBrokenResource3(config.getConfigInfo().getPosition(),
                config.getDspName(),
                "cpm",
                null);
    }
}
