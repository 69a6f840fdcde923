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
     * 广告加载最后的结果
     *
     * @param loadParams     加载请求参数信息
     * @param code           加载最后的结果码
     * @param msg            加载信息
     * @param clickCallback  点击的回调
     * @param jumpListener   跳转的回调
     */
    void onLoad(AdLoadParams loadParams, int code, String msg, MtbClickCallback clickCallback, ICpmListener jumpListener);

    /**
     * CPM跳转的启动类
     */
    void onCpmResult(AdLoadParams params, @Nullable CpmAgent cpmAgent, String adIdeaId);

    /**
     * 预拉取一轮代码位的结果
     */
    void onPrefetched(AdLoadParams params, AdDataInfosBean dataInfo);

    /**
     * 单次加载失败
     *
     * @param loadParams 加载请求参数信息
     */
    void onFail(AdLoadParams loadParams);

    /**
     * 取消加载
     */
    void onCancel(AdLoadParams loadParams);
}
