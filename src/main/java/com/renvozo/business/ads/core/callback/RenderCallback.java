package com.renvozo.business.ads.core.callback;

/**
 * The outcome of one render of a DSP (see AbsDsp): success or failure, then the end of the display.
 */
public interface RenderCallback {

    /**
     * 广告位填充失败
     */
    public void onRenderFailed();

    /**
     * 广告位填充成功
     *
     * @param endShowTime 广告从广告位某位置开始展示的时刻
     */
    public void onRenderSuccess(long endShowTime);

    /**
     * 广告展示阶段结束
     */
    public void onRenderFinished();
}
