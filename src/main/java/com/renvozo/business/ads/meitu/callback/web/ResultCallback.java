/*
 * Two-channel listener: the final data as a String, and progress as an int percent.
 */
package com.renvozo.business.ads.meitu.callback.web;

/**
 * <p>
 * 请求结果及进度回调
 * </p>
 */
public interface ResultCallback {
    public void onResult(String data);
    public void onProgress(int percent);
}
