package com.renvozo.business.ads.core.callback;

/**
 * Progress arrives as a long, reported between onStart and onFinish.
 */
public interface RenderCallback {

    /**
     * 素材下载开始
     */
    public void onStart();

    /**
     * 素材下载进度
     */
    public void onProgress(long progress);

    /**
     * 素材下载结束
     */
    public void onFinish();
}
