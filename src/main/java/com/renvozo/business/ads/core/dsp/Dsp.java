package com.renvozo.business.ads.core.dsp;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.DspLoadCallback;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.dsp.model.MtbDspNode;

/**
 * DSP标准接入接口类，定义接入主体应提供的功能统一接口，不同的接入方式在提供该接口内的统一功能前提下，可以有其自身的不同功能函数。
 */
public interface Dsp {
    /**
     * 获取广告数据接口
     *
     * @param waterfallLayerId 广告信息
     * @param adPositionId     广告位id
     * @param callback         广告数据请求流程回调，用于更新请求界面状态
     */
    void loadNext(int waterfallLayerId, String adPositionId, DspLoadCallback callback);

    /**
     * 构建DSP接入相关请求，应该首先调用此方法在需要时返回正确的请求对象
     *
     * @param position 广告位id
     * @param pageId   页面id
     * @param dspNode  dsp节点配置
     */
    void buildRequest(int position, String pageId, MtbDspNode dspNode);

    /**
     * 渲染广告图片
     *
     * @param dspRender      本地图片数据缓存地址
     * @param renderCallback 数据请求流程回调，用于更新界面展示状态
     */
    void render(DspRender dspRender, RenderCallback renderCallback);

    /**
     * 销毁动作
     */
    void destroy();

    /**
     * 第三方SDK接入支持
     *
     * @param dspRender      结点渲染数据
     * @param adLoadCallback ad加载结果的回调
     */
    void renderNativePage(DspRender dspRender, AdLoadCallback adLoadCallback);

    /**
     * 预加载
     *
     * @param waterfallLayerId 广告层级id
     * @param cpmDetailBeanTmp 节点对象
     */
    void preload(int waterfallLayerId, MtbDspNode cpmDetailBeanTmp);

    /**
     * 预加载下个广告位广告数据
     *
     * @param materialType     物料类型
     * @param waterfallLayerId 广告层级id
     * @param adPositionId     广告位ID
     */
    public void preloadMainAds(int materialType, int waterfallLayerId, String adPositionId);

    /**
     * 获取 Request 对象
     */
    public AbsRequest getRequest();

    /**
     * 启动页场景下，非聚合接口有单独的请求参数填充逻辑
     */
    AbsRequest getStartupRequest(String adPositionId);
}
