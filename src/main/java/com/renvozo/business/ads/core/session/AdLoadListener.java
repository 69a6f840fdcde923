package com.renvozo.business.ads.core.session;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;

/**
 * 广告加载的监听
 */
public interface AdLoadListener {

    /**
     * 广告开始加载
     *
     * @param loadParams 加载请求参数信息
     */
    void onStart(AdLoadParams loadParams);

    /**
     * CPM 广告命中缓存
     *
     * @param loadParams     加载请求参数信息
     * @param position       广告位ID
     * @param dspName        命中缓存的广告源
     * @param clickCallback  点击的回调
     * @param cpmListener    CPM 回调
     */
    void onCpmCacheHitSuccess(AdLoadParams loadParams, int position, String dspName, MtbClickCallback clickCallback, ICpmListener cpmListener);

    /**
     * CPM 广告网络请求成功
     */
    void onLoadCpmSuccess(AdLoadParams params, @Nullable CpmAgent cpmAgent, String dspName);

    /**
     * 广告加载成功
     */
    void onLoadSuccess(AdLoadParams params, AdDataInfosBean dataInfo);

    /**
     * CPM 广告渲染失败
     *
     * @param loadParams 加载请求参数信息
     */
    void onCpmRenderFailed(AdLoadParams loadParams);

    /**
     * 广告加载失败
     */
    void onLoadFailed(AdLoadParams loadParams);
}
