package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;

/**
 * 定义DSP相关操作的抽象类，定义了DSP接入接口的公共操作，具体功能定义见{@link Dsp}
 */
public abstract class AbsDsp implements Dsp {

    private static final String TAG = "AbsDsp";
    private static final boolean DEBUG = LogUtils.enabled;
    private RenderCallback renderCallback;

    /**
     * 广告是否展示流程结束
     */
    public volatile boolean isFinished = false;

    /**
     * 广告位填充成功
     *
     * @param endShowTime 广告从广告位某位置开始展示的时刻
     */
    protected final void onDspRenderSuccess(long endShowTime) {
        // Events are dropped once finished, or after destroy has cleared the callback.
        if (renderCallback != null && !isFinished) {
            renderCallback.onRenderSuccess(endShowTime);
        }
    }

    /**
     * 广告位填充失败
     */
    protected final void onDspRenderFailed() {
        if (renderCallback != null && !isFinished) {
            renderCallback.onRenderFailed();
        }
    }

    /**
     * 广告展示阶段结束
     */
    protected final void onDspRenderFinished() {
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderFinished isFinished : " + isFinished + ", mRenderCallback : " + renderCallback);
        }
        // onRenderFinished fires at most once per instance, since nothing here resets isFinished. The flag
        // is set after the call even when no callback is registered.
        if (renderCallback != null && !isFinished) {
            renderCallback.onRenderFinished();
        }

        isFinished = true;
        if (DEBUG) {
            LogUtils.debug(TAG, "onDspRenderFinished set isFinished = true.");
        }
    }

    /**
     * 渲染广告图片
     *
     * @param dspRender      本地图片数据缓存地址
     * @param renderCallback 数据请求流程回调，用于更新界面展示状态
     */
    @Override
    public void render(DspRender dspRender, RenderCallback renderCallback) {
        // This only stores the callback. Overriding subclasses must call super for the render
        // events above to reach it.
        this.renderCallback = renderCallback;
    }

    /**
     * 销毁动作
     */
    @Override
    public void destroy() {
        renderCallback = null;
    }

    @Override
    public AbsRequest getStartupRequest(String adPositionId) {
        // adPositionId is ignored here. Subclasses that need startup-specific parameters override
        // this.
        return getRequest();
    }
}
