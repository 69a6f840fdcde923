/*
 * Binds one ad container layout to the ad loading pipeline and puts the result into that
 * container. refresh first releases any earlier CPM agents and checks the global switches, then
 * initializes ad config asynchronously. It resolves the layout's config id to a position and
 * starts an AdLoadSession through AdLoader2. The session listener sends each result down one of
 * three display paths: displayAd for loaded data, displayCpm for a live CPM agent and
 * displayCpmCache for a cache hit. Each path builds its DspRender with buildRender2. Most failures
 * end in renderFailed, while adJson, needRenderNew and forceNewRender together decide whether the
 * container must be refilled.
 */
package com.renvozo.business.ads.core.agent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.AdContainerCallback;
import com.renvozo.business.ads.core.callback.AdLoadCallback;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.callback.RenderCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmCacheAgent;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.NoOpCpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.session.AdIndexManager;
import com.renvozo.business.ads.core.session.AdLoadListener;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.session.AdLoadPolicy;
import com.renvozo.business.ads.core.session.AdLoadSession;
import com.renvozo.business.ads.core.session.AdLoader2;
import com.renvozo.business.ads.core.session.AdPositionStats;
import com.renvozo.business.ads.core.util.LaunchUtils;
import com.renvozo.business.ads.core.util.TimeUtils;
import com.renvozo.business.ads.core.observer.ObserverHub;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import java.util.List;

/**
 * 广告代理类
 * 负责request请求，广告view渲染落地
 *
 */
public final class AdAgent
{

    private static final String TAG = "AdAgent";
    private static final boolean DEBUG = LogUtils.isEnabled;

    private static final String NATIVE_PAGE_TYPE = "native_page";

    /**
     * Container view for this agent; it supplies the config id, click callback and refresh
     * callback, and clearAdView empties it after a failure.
     */
    private MtbBaseLayout adBaseLayout;
    /**
     * Created lazily by getDspAgent, so reading it directly can give null before the first getter
     * call.
     */
    private DspAgent dspAgent;
    /**
     * Last stored ad json; setAdJson compares it with the incoming value, and a native page value
     * is never stored here.
     */
    private String adJson;
    // 是否需要重新填充广告位
    private boolean needRenderNew = true;
    // 是否强制重新填充广告位
    private boolean forceNewRender = false;

    /**
     * Overwritten by each refresh whose position resolves; destroy and destroyCpm act only on the
     * latest session.
     */
    private AdLoadSession adLoadTask;

    /**
     * Set by displayCpm after its null and empty-name guard, destroyed by refresh and destroyCpm,
     * and nulled only by destroyCpm.
     */
    private CpmAgent cpmAgent;

    /**
     * Set only by displayCpmCache; the cache-hit listener in refresh builds its agent in a local
     * variable of the same name and hands it over through that method.
     */
    private CpmCacheAgent cpmCacheAgent;

    public AdAgent(MtbBaseLayout mtbBaseLayout)
    {
        adBaseLayout = mtbBaseLayout;
    }

    /**
     * A null argument is ignored, so an existing agent is kept rather than cleared.
     */
    public void setDspAgent(DspAgent dspAgent)
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "setDspAgent");
        }
        if (dspAgent != null)
        {
            this.dspAgent = dspAgent;
        }
    }

    /**
     * Lazy creation means every caller, including the debug logging in other methods, gets the
     * same instance after the first call.
     */
    public DspAgent getDspAgent()
    {
        if (dspAgent == null)
        {
            dspAgent = new ConfigurableDspAgent();
        }
        return dspAgent;
    }

    /**
     * Runs asynchronously: nothing is loaded until AdConfigAgent.init calls back, and the listener
     * below is where display or failure handling actually starts.
     */
    public void refresh()
    {
        final String adConfigId = adBaseLayout.getAdConfigId();
        if (DEBUG)
        {
            LogUtils.debug(TAG, "AdAgent start refresh adConfigId : " + adConfigId);
        }
        // Earlier CPM agents are destroyed before the global checks, so they are released even
        // when the method returns early; the fields keep their references until they are replaced
        // or destroyCpm nulls them.
        if (cpmAgent != null)
        {
            cpmAgent.destroy();
        }
        if (cpmCacheAgent != null)
        {
            cpmCacheAgent.destroy();
        }

        // When ads are closed the method returns before config init, so no session is created and
        // no failure is reported to the container.
        if (GlobalAdConfig.isAdsClosed())
        {
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "AdAgent refresh MtbGlobalAdConfig.isMtbAdsClosed().");
                }
                return;
            }
        }

        // With network use disallowed the method also returns silently, leaving the container as
        // it is.
        if (!GlobalAdConfig.isAllowUseNetwork())
        {
            if (DEBUG)
                LogUtils.debug(TAG, "AdAgent refresh not allow use network");
            return;
        }
        // The success flag is only logged; the position lookup runs whether or not init succeeded.
        AdConfigAgent.init(new com.renvozo.business.ads.core.session.AdLoadCallback() {
            @Override
            public void onResult(boolean success)
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "refresh run onCompleted isSuccess : " + success + ", adConfigId : " + adConfigId);
                }
                int position = AdConfigAgent.getAdPositionId(adConfigId);
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "refresh run onCompleted 解析出的 position : " + position + ", adConfigId : " + adConfigId);
                }
                // A position of -1 means the config id could not be resolved; then nothing loads
                // and renderFailed is not called.
                if (position != -1)
                {
                    // The load is marked immediate only when this position is the one the startup
                    // ad client currently handles.
                    boolean isImmediately = StartupAdClient.getInstance().isCurrentPosition(position);
                    // The session gets the layout's click callback and a listener whose methods
                    // route each outcome to the display or failure methods of this class.
                    adLoadTask = new AdLoadSession(position, new AdLoadPolicy(false, isImmediately, 0, 0), adBaseLayout.getClickCallback(), new AdLoadListener() {

                        @Override
                        public void onCpmCacheHitSuccess(AdLoadParams adLoadParams, int eventAdPositionId, String dspName, MtbClickCallback mtbClickCallback, ICpmListener cpmListener)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "[CPMTest] adLoadParams ： " + adLoadParams + "onCpmCacheHitSuccess() position : " + eventAdPositionId + ", dspName = " + dspName);
                            }
                            // CPM广告缓存命中
                            CpmCacheAgent cpmCacheAgent = CpmCacheAgent.create(eventAdPositionId, true, dspName, mtbClickCallback, cpmListener);
                            // displayCpmCache validates the agent and the dsp name before storing
                            // it in the field and rendering.
                            displayCpmCache(adLoadParams, cpmCacheAgent, dspName);

                        }

                        @Override
                        public void onLoadCpmSuccess(AdLoadParams adLoadParams, CpmAgent cpmAgent, String dspName)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "[CPMTest] onLoadCpmSuccess() adLoadParams : " + adLoadParams + " cpmAgent : " + cpmAgent + ", dspName = " + dspName);
                            }
                            // displayCpm performs its own null and empty-name checks and returns
                            // quietly if they fail.
                            displayCpm(adLoadParams, cpmAgent, dspName);
                        }

                        @Override
                        public void onCpmRenderFailed(AdLoadParams adLoadParams)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "onCpmRenderFailed position : " + adLoadParams.getPositionId());
                            }
                            // CPM render failure takes the full failure path: hide callback,
                            // report, clear container and onResize.
                            renderFailed();
                        }

                        @Override
                        public void onLoadSuccess(AdLoadParams adLoadParams, AdDataInfosBean adDataInfosBean)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "onLoadSuccess position : " + adLoadParams.getPositionId());
                            }

                            // 缓存命中，不会设置图标
                            if (!adLoadParams.isCache())
                            {
                                // 设置广告图标ID
                                if (adDataInfosBean != null && adDataInfosBean.ad_data != null && adDataInfosBean.ad_data.render_info != null)
                                {
                                    if (DEBUG)
                                    {
                                        LogUtils.debug(TAG, "onLoadSuccess position " + adLoadParams.getPositionId() + " color_index = " + adDataInfosBean.ad_data.render_info.color_index);
                                    }
                                    // The logo type comes from the server's color_index only when
                                    // the whole ad_data.render_info chain is present; otherwise
                                    // the logo is left unchanged.
                                    adBaseLayout.setLogoType(adDataInfosBean.ad_data.render_info.color_index);
                                }
                                else
                                {
                                    if (DEBUG)
                                    {
                                        LogUtils.debug(TAG, "onLoadSuccess not setLogoType position === " + adLoadParams.getPositionId() + " adData = " + adDataInfosBean);
                                    }
                                }
                                // Because this call sits inside the non-cache branch, a cache hit
                                // reaching onLoadSuccess displays nothing through this path.
                                displayAd(adLoadParams, adDataInfosBean);
                            }
                        }

                        @Override
                        public void onLoadFailed(AdLoadParams adLoadParams)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "onLoadFailed position : " + adLoadParams.getPositionId());
                            }
                            // A failed load is handled the same way as a failed CPM render: the
                            // container is cleared and failure is reported.
                            renderFailed();

                        }

                        @Override
                        public void onStart(AdLoadParams adLoadParams)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "onStartToLoadNetAd position : " + adLoadParams.getPositionId());
                            }
                        }
                    });
                    // The session built above is passed to AdLoader2, which drives the listener
                    // callbacks.
                    AdLoader2.startLoad(position, adLoadTask);
                }
            }
        });

    }


    /**
     * 显示非cpm的dsp渲染出来的广告
     */
    public void displayAd(AdLoadParams adLoadParams, AdDataInfosBean adData)
    {
        // A CPM type of 3 makes this method do nothing at all, without reporting failure.
        if (adLoadParams.getCpmType() != 3)
        {
            if (DEBUG)
            {
                LogUtils.debug(TAG, "display position = " + adLoadParams.getPositionId() + " adData = " + adData);
            }
            // Missing data cancels any CPM work and position stats for the position before the
            // common failure path runs.
            if (adData == null)
            {
                if (DEBUG)
                {
                    LogUtils.error(TAG, "display AdDataInfosBean is null !!!");
                }
                CpmManager.getInstance().cancel(adLoadParams.getPositionId());
                AdPositionStats.remove(adLoadParams.getPositionId());
                renderFailed();
            }
            else
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "display position : " + adLoadParams.getPositionId() + ", ad_idea_id : " + adData.ad_idea_id);
                }
                // A new ConfigurableDspAgent is used here instead of getDspAgent, so this lookup
                // does not depend on an agent set through setDspAgent.
                DspAgent dspAgent = new ConfigurableDspAgent();
                Dsp currentDsp = dspAgent.findAd(adLoadParams.getPositionId(), "meitu", AdConfigAgent.getAdConfigId(adLoadParams.getPositionId()));
                // The dsp is looked up by position, the fixed name "meitu" and the config id for
                // that position; no match goes to renderFailed.
                if (currentDsp == null)
                {
                    if (DEBUG)
                    {
                        LogUtils.error(TAG, "display dsp == null");
                    }
                    renderFailed();
                }
                else
                {
                    final AbsRequest request = currentDsp.getRequest();

                    if (request != null)
                    {
                        // The request's brand is set to the loaded dsp name before the render is
                        // built, so the render carries that brand through its request.
                        request.setBrand(adLoadParams.getDspName());
                    }

                    // The render gets the real request, the idea id from the data and the data
                    // bean itself, unlike the CPM paths which pass none of these.
                    final DspRender dspRender = buildRender2(adBaseLayout, request, adLoadParams.getDspName(), adData.ad_idea_id,
                            adLoadParams, adData);
                    if (DEBUG)
                    {
                        // Leak tracking entries are only recorded in debug builds.
                        LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adLoadParams.getPositionId(), "render_start", GlobalAdConfig.getApplication().getString(R.string.mtb_render_start)));
                    }
                    // Here onRenderSuccess marks the first show, while onRenderFailed goes through
                    // renderFailed, which clears the container and reports failure.
                    currentDsp.render(dspRender, new RenderCallback() {
                        @Override
                        public void onRenderSuccess(long startupCountMills)
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "display onRenderSuccess() position : " + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getIdeaId() + " startupCountMills : " + startupCountMills);
                            }
                            //更新广告位的第一次展现时间
                            AdIndexManager.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDateString());
                        }

                        @Override
                        public void onRenderFailed()
                        {
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "display onRenderFailed() position : " + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getIdeaId());
                            }
                            renderFailed();
                        }

                        @Override
                        public void onRenderFinished()
                        {
                            // Finishing a render only logs; the container is left as the render
                            // produced it.
                            if (DEBUG)
                            {
                                LogUtils.debug(TAG, "display onFinished()" + adLoadParams.getPositionId() + " adLoadParams.getAdId:" + adLoadParams.getAdId() + " adLoadParams.getAdIdeaId:" + adLoadParams.getIdeaId());
                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * 显示cpm渲染出来的广告
     */
    public void displayCpm(AdLoadParams adLoadParams, CpmAgent cpmAgent, String dspName)
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "display dspName = " + dspName + " cpmAgent = " + cpmAgent + " position : " + adLoadParams.getPositionId());
        }
        // An invalid agent or empty dsp name makes this return without storing the agent or
        // reporting failure.
        if (cpmAgent == null || TextUtils.isEmpty(dspName))
        {
            return;
        }
        // The agent is kept in the field so that a later refresh or destroyCpm can destroy it.
        this.cpmAgent = cpmAgent;

        // CPM renders are built with no request, an empty idea id and no data bean.
        final DspRender dspRender = buildRender2(adBaseLayout, null, dspName, "", adLoadParams, null);
        if (DEBUG)
        {
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adLoadParams.getPositionId(), "render_start", GlobalAdConfig.getApplication().getString(R.string.mtb_render_start)));
        }
        // Only success and failure are overridden; other CPM callbacks keep the no-op behaviour.
        this.cpmAgent.setDspRender(dspRender, new NoOpCpmListener() {
            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule dspSchedule)
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "display onCpmRenderSuccess()");
                }
                AdIndexManager.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDateString());
                // After a non-cache render, load22 is called for the position with false whether
                // the render succeeded or failed; cached renders skip that call.
                if (!adLoadParams.isCache())
                {
                    AdLoadSession.load22(adLoadParams.getPositionId(), false);
                }

            }

            @Override
            public void onCpmRenderFailure()
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "display onCpmRenderFailure()");
                }
                // Unlike renderFailed, a CPM failure here only reports through the observer hub;
                // it does not hide, clear the container or call onResize.
                reportRenderFail();
                if (!adLoadParams.isCache())
                {
                    AdLoadSession.load22(adLoadParams.getPositionId(), false);
                }
            }
        });
    }

    /**
     * 显示缓存时渲染出来的广告
     *
     * @param adLoadParams LoadParam
     */
    public void displayCpmCache(AdLoadParams adLoadParams, CpmCacheAgent cpmCacheAgent, String dspName)
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "getCpmCacheAgent() called with: adLoadParams = [" + adLoadParams + "], dspNames = [" + dspName + "]");
        }
        if (DEBUG)
        {
            LogUtils.debug(TAG, "[AdAgent] displayCache(): mCpmCacheAgent = " + cpmCacheAgent);
        }
        // Same guard as displayCpm: an empty dsp name or a null agent returns without storing or
        // rendering.
        if (TextUtils.isEmpty(dspName) || cpmCacheAgent == null)
        {
            return;
        }

        this.cpmCacheAgent = cpmCacheAgent;
        final DspRender dspRender2 = buildRender2(adBaseLayout, null, dspName, "", adLoadParams, null);
        if (DEBUG)
        {
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adLoadParams.getPositionId(), "render_start", GlobalAdConfig.getApplication().getString(R.string.mtb_render_start)));
        }

        // No listener is passed, so this method itself takes no action when the cached render
        // succeeds or fails.
        cpmCacheAgent.render(dspRender2);

    }



    /**
     * 刷新自定义页面
     *
     * @param adLoadParams 配置信息
     */
    public void refreshNativePage2(AdLoadParams adLoadParams)
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "refreshNativePage() called with: loadParams = [" + adLoadParams + "]");
        }

        // The agent from getDspAgent must be a CpmLocalCommand, since the cast below throws
        // ClassCastException otherwise.
        DspAgent dspAgent = getDspAgent();
        Dsp mtbDsp = dspAgent.findAdByName("meitu");
        CpmLocalCommand mtbAgent = (CpmLocalCommand) dspAgent;
        List<AbsRequest> requestList = mtbAgent.getRequests();

        if (DEBUG)
        {
            LogUtils.debug(TAG, "[AdAgent] refreshNativePage, requestList not null " + "\n" + "mtbDsp         : " + mtbDsp + "\n" + "requestList    : " + requestList);
        } // 检查 request 是否有问题

        // Only the first request is used, and only when the list is non-empty and that entry is
        // non-null.
        if (!CollectionUtils.isEmpty(requestList) && requestList.get(0) != null)
        {
            AbsRequest request = requestList.get(0);
            AdLoadCallback adLoadCallback = request.getAdLoadCallback();
            String ideaId = "";
            // With null params the idea id stays empty, and buildRender2 then uses position 0.
            if (adLoadParams != null)
            {
                ideaId = adLoadParams.getIdeaId();
            }
            DspRender dspRender = buildRender2(adBaseLayout, request, "meitu", ideaId, adLoadParams, null);
            // The render is disabled before it is handed to renderNativePage.
            dspRender.setEnabled(false);
            if (DEBUG)
            {
                LogUtils.debug(TAG, "[AdAgent] refreshNativePage, requestList not null " + "\n" + "mtbDsp         : " + mtbDsp + "\n" + "requestList    : " + requestList + "\n" + "adLoadCallback : " + adLoadCallback);
            } // 检查 request 是否有问题
            // Without a load callback on the request, nothing is rendered and no warning is
            // logged.
            if (adLoadCallback != null)
            {
                mtbDsp.renderNativePage(dspRender, adLoadCallback);
            }
        }
        else
        {
            if (DEBUG)
            {
                LogUtils.warn(TAG, "[AdAgent] refreshNativePage, request list is null!");
            }
        }
    }

    public void destroy()
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "destroy");
        }
        // The dsp agent is torn down first, and getDspAgent then still supplies the position for
        // the isLoadDone check below.
        getDspAgent().onDestroyAgent();

        if (adLoadTask != null)
        {
            // The session is told whether AdLoader2 has finished loading that position; CPM agents
            // are not touched here, since destroyCpm handles them.
            adLoadTask.destroy(AdLoader2.isLoadDone(getDspAgent().getPosition()));
        }

    }

    public void destroyCpm()
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "destroyCpm");
        }
        if (cpmAgent != null)
        {
            cpmAgent.destroy();
        }
        if (cpmCacheAgent != null)
        {
            cpmCacheAgent.destroy();
        }

        // The session's CPM part is released as well, and the fields are then nulled so that later
        // destroy calls skip the agents.
        if (adLoadTask != null)
        {
            adLoadTask.destroyCpm2();
        }
        cpmAgent = null;
        cpmCacheAgent = null;
    }

    /**
     * 设置adJson,为空时需要重新填充广告位
     */
    public void setAdJson(String adJson)
    {
        if (DEBUG)
        {
            LogUtils.info(TAG, "[setAdJson] adJson : " + adJson + "   mAdJson : " + this.adJson);
        }

        // An empty value forces a refill and is stored; a native page value forces a refill and
        // returns early, so the previously stored json is kept.
        if (TextUtils.isEmpty(adJson))
        {
            setNeedRenderNew(true);
        }
        else if (NATIVE_PAGE_TYPE.equals(adJson))
        { // 自定义页面必须重新填充广告位
            if (DEBUG)
            {
                LogUtils.info(TAG, "[setAdJson] 自定义页面，need render new");

            }
            setNeedRenderNew(true);
            return;
        }
        else
        {
            // Refill unless the json is unchanged and no forced render is set; for example, stored
            // "A" with new "A" gives false, "A" with force on gives true, and "B" gives true.
            setNeedRenderNew(!(adJson.equals(this.adJson) && !forceNewRender));
        }

        this.adJson = adJson;
        if (DEBUG)
        {
            LogUtils.info(TAG, "[setAdJson] isNeedRenderNew : " + needRenderNew + ", position : " + getDspAgent().getPosition());
        }
    }

    /**
     * 设置mIsNeedRenderNew
     *
     * @param isNeedRenderNew true需要重新填充广告位
     */
    public void setNeedRenderNew(boolean isNeedRenderNew)
    {
        if (DEBUG)
        {
            // The debug log calls getDspAgent, which can create the default agent as a side
            // effect.
            LogUtils.info(TAG, "[isNeedRenderNew] b : " + isNeedRenderNew + ", position : " + getDspAgent().getPosition());
        }
        this.needRenderNew = isNeedRenderNew;
    }

    /**
     * 清除广告容器
     */
    @SuppressLint("WrongConstant")
    public void clearAdView()
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "clearAdView");
        }
        // A null layout makes this a no-op.
        if (adBaseLayout != null)
        {
            if (DEBUG)
            {
                LogUtils.debug(TAG, "clearAdView mAdBaseLayout.getVisibility ===== " + adBaseLayout.getVisibility());
            }
            // The layout's own ad json is reset to empty before its child views are removed.
            adBaseLayout.setAdJson("");
            adBaseLayout.removeAllViews();
            // postInvalidate queues a redraw and works from threads other than the UI thread.
            adBaseLayout.postInvalidate();
        }
    }

    /**
     * 广告填充失败：回调外层，上报数据，清除广告容器，回调广告完成
     */
    private void renderFailed()
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "renderFailed, position : " + getDspAgent().getPosition());
        }
        // Steps run in a fixed order: hide callback, observer report, container clear, then
        // onResize on the container callback.
        if (adBaseLayout != null && adBaseLayout.getRefreshCallback() != null)
        {
            adBaseLayout.getRefreshCallback().onHide();
        }

        // 上报数据
        reportRenderFail();

        clearAdView();
        DspAgent dspAgent = getDspAgent();
        List<Dsp> list = dspAgent.getAdList();
        // onResize is skipped when the dsp list is empty, the first dsp has no request, or no
        // active container callback exists.
        if (!CollectionUtils.isEmpty(list))
        {
            AbsRequest request = list.get(0).getRequest();
            AdContainerCallback callback = getAdCallback();
            if (request != null && callback != null)
            {
                if (DEBUG)
                {
                    LogUtils.debug(TAG, "renderFailed 回调onAdCompleted true, position : " + request.getPositionId());
                }
                if (DEBUG)
                {
                    LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), request.getPositionId(), "render_end", GlobalAdConfig.getApplication().getString(R.string.mtb_render_end)));
                }
                // The container callback is notified with the first request's position and key,
                // the flag true, an empty string and two zero values.
                callback.onResize(request.getPositionId(), true, request.getKey(), "", 0, 0);
            }
        }
    }

    /**
     * 构建渲染的Render
     *
     * @param dspName render dsp名称
     */
    private DspRender buildRender2(MtbBaseLayout adView, AbsRequest request, String dspName, String ideaId, AdLoadParams adLoadParams, AdDataInfosBean adDataInfosBean)
    {
        if (DEBUG)
        {
            LogUtils.debug(TAG, "buildRender() called with: adView = [" + adView + "], request = [" + request + "], dspName = [" + dspName + "], ideaId = [" + ideaId + "], params = [" + adLoadParams + "], bean = [" + adDataInfosBean + "]");
        }
        // With null params the position stays 0, so the full-screen check and the config lookups
        // below all use position 0.
        int positionId = 0;
        if (adLoadParams != null)
        {
            positionId = adLoadParams.getPositionId();
        }
        // For example, if the startup client's position is 5 and the params carry 5, the animator
        // is "none"; any other position uses the configured transition type.
        boolean isFullScreen = StartupAdClient.getInstance().getPositionId() == positionId;
        // 非开屏使用 转场 动画效果
        String animator = isFullScreen ? "none" : AdConfigAgent.getTransitionType(positionId);
        // The wait-load flag comes from whether the config is disabled for the position.
        return new DspRender.DspRenderBuilder().withLayout(adView).withIdeaId(ideaId).withRequest(request).withAnimator(animator).withWaitLoad(AdConfigAgent.isConfigDisabled(positionId)).withLoadParams(adLoadParams).withDataInfo(adDataInfosBean).withDsp(dspName).build();
    }

    public boolean isNeedRenderNew()
    {
        return needRenderNew;
    }

    /**
     * Stored only; it takes effect the next time setAdJson receives a non-empty json that is not a
     * native page.
     */
    public void setForceNewRender(boolean flag)
    {
        forceNewRender = flag;
    }

    private Context getContext() {
        // Returns null when there is no layout, and getAdCallback then returns null as well.
        return adBaseLayout == null ? null : adBaseLayout.getContext();
    }

    private AdContainerCallback getAdCallback() {
        Activity activity = LaunchUtils.getValidActivity(getContext());
        // The layout callback is read only when a valid activity exists, and that requires a
        // non-null context and therefore a non-null layout.
        return activity == null ? null : adBaseLayout.getLayoutCallbackIfActive(activity);
    }

    private void reportRenderFail()
    {
        // Used by both renderFailed and the CPM failure path, and sends the dsp agent's position
        // with the render fail action.
        ObserverHub.getInstance().fireUpdate("mtb.observer.render_fail_action", getDspAgent().getPosition());
    }
}
