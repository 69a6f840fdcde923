/*
 * Drives one CPM request for an ad position. A static factory validates the DSP names, timeout and
 * network, then CpmAgentBuilder builds a ConfigInfo, derives a DspScheduleInfo from it, and hands
 * both the schedule and this agent to a ScheduleController. loadCpm starts that controller.
 * dispatchNetSuccess and dispatchNetFailed pass results on to the render dispatcher and the
 * listener. An int state, indexed into Constants.CPM_AGENT_STATE, gates every step: once the agent
 * is cancelled (2) or stopped (5), later loads and results are ignored. The start and end
 * timestamps are static, so every agent shares them.
 */
package com.renvozo.business.ads.core.cpm;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.dispatch.NoopCpmDispatcher;
import com.renvozo.business.ads.core.cpm.dispatch.RenderDispatcher;
import com.renvozo.business.ads.core.cpm.dispatch.ScheduleController;
import com.renvozo.business.ads.core.cpm.dispatch.ScheduleDispatcher;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.constants.AdConstants;
import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.dsp.model.DspConfigNode;
import com.renvozo.business.ads.core.dsp.model.DspRender;
import com.renvozo.business.ads.core.session.AdLoadParams;
import com.renvozo.business.ads.core.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * CPM Agent，管理CPM任务的动作对象
 * <p>内部使用者需要调用{@link #loadCpm}以启动网络请求
 * <p>外部使用者需要调用{@link #renderCpm}以启动网络请求
 * <p>开发者需要调用{@link #destroy}或{@link #shutdown}释放内部资源
 */
@MainThread
public final class CpmAgent {
    private static final String TAG = "CpmAgent";
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Static, so shared by every agent. The latest loadCpm of any agent sets startTime, and the
     * latest result of any agent sets endTime.
     */
    private volatile static long startTime;
    private volatile static long endTime;

    /**
     * CPM请求任务的配置，提供网络请求类型，广告位ID，优先级等一系列信息
     */
    private ConfigInfo config;
    /**
     * 一次请求的执行体，综合配置中的各种信息，最终产生一个可执行的队列
     */
    private DspScheduleInfo scheduleInfo;

    /**
     * CPM请求的调度器，负责根据具体一次请求的参数，协同完成网络请求
     */
    private ScheduleController loader;

    /**
     * 针对渲染层做的一层封装
     */
    private ScheduleDispatcher renderer;

    /**
     * CPM及渲染的监听器，绑定该对象以接收对应的回调方法
     */
    private ICpmListener listener;

    // index into Constants.CPM_AGENT_STATE: 0 init, 1 running, 2 cancelled, 3 succeeded, 4 failed, 5 stopped
    private volatile int state = 0;
    /**
     * a success {@link DspScheduleInfo.DspSchedule}
     */
    private DspScheduleInfo.DspSchedule successSchedule;

    /**
     * Private constructor: instances come only from CpmAgentBuilder.build, which assigns config,
     * listener, scheduleInfo, renderer and loader.
     */
    private CpmAgent() {
    }

    public static long getElapsedTime() {
        // Returns 0 while the end is not after the start. For example, start 1000 with an older
        // end of 900 gives 0; an end of 1350 then gives 350.
        return endTime > startTime ? endTime - startTime : 0;
    }

    /**
     * 创建PrefetchAgent，用于提前缓存CPM请求，针对未知的DSP配置认为不可用
     *
     * @param position 广告位ID
     * @param timeout  超时时间
     * @param dspNames DSP名称的列表，顺序按照优先级排序
     * @param listener 回调方法，以接收网络请求成功或失败的执行动作
     * @return 返回CPM代理实例
     */
    @Nullable
    public static CpmAgent createPrefetchAgent(int position, double timeout, List<String> dspNames, ICpmListener listener) {
        // Returns null when validation fails or no DSP remains. Unlike createCpmAgent, no failure
        // is reported to the listener.
        CpmAgent cpmAgent = null;
        if (validate(timeout, dspNames)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getPrefetchAgent() for position = " + position + ", dspNames = " + dspNames + ", timeout = " + timeout);
            }
            // Works on a copy so the caller's dspNames list is never modified.
            List<String> filterDspList = new ArrayList<>(dspNames);
            List<DspConfigNode> nodeList = AdConfigAgent.getConfigNodes();
            if (!CollectionUtils.isEmpty(nodeList)) {
                for (DspConfigNode node : nodeList) {
                    // Only the first config node whose position matches and is marked as a main ad
                    // triggers the filter; the break stops the search there. For example, names
                    // [a, b, c] with b in DFP_GROUP_DSPS become [a, c].
                    if (node.position == position && node.mainAd) {
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[CpmAgent] getPrefetchAgent(): " + position + " is main ad and prefetch, remove all dfp");
                        }
                        filterDspList = new ArrayList<>();
                        for (String dspName : dspNames) {
                            if (!AdConstants.DFP_GROUP_DSPS.contains(dspName)) {
                                filterDspList.add(dspName);
                            }
                        }
                        if (DEBUG) {
                            LogUtils.debug(TAG, "[CpmAgent] getPrefetchAgent(): new dspList = " + filterDspList);
                        }
                        break;
                    }
                }
            }
            // If every name belonged to the DFP group, the filtered list is empty and no agent is
            // built.
            if (CollectionUtils.isEmpty(filterDspList)) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[CpmAgent] getPrefetchAgent(): prefetch main ad " + position + " all cpm dsp are dfp!!");
                }
            } else {
                List<ConfigArgs> configArgList = CpmHelper.buildConfigArgs(position, timeout, filterDspList);
                if (!CollectionUtils.isEmpty(configArgList)) {
                    // No renderer is given, and preload is true, so build installs a
                    // NoopCpmDispatcher. No click callback is passed.
                    cpmAgent = new CpmAgentBuilder()
                            .withPreload(true)
                            .withUsePreload()
                            .withMaxScheduleCount(AdDataManager2.SettingsManager.getMaxRequestNum(position))
                            .withPosition(position)
                            .withPriorityList(configArgList, null)
                            .withListener(listener)
                            .build();
                }
            }
        }
        return cpmAgent;
    }

    /**
     * 创建CpmAgent，用于发起CPM请求
     *
     * @param position      广告位ID
     * @param timeout       超时时间
     * @param dspNames      DSP名称的列表，顺序按照优先级排序
     * @param usePreload    是否使用提前缓存
     * @param renderer      渲染器，承接了fetch执行完毕后的工作
     * @param clickCallback 点击事件的回调
     * @param listener      回调方法，以接收网络请求成功或失败的执行动作
     * @return 返回CPM代理实例
     */
    @Nullable
    public static CpmAgent createCpmAgent(int position, double timeout, @NonNull List<String> dspNames, boolean usePreload, @Nullable DspRender renderer, MtbClickCallback clickCallback, @Nullable ICpmListener listener) {
        // If validation fails or no config args can be built, the listener immediately receives
        // both a net failure and a render failure, and null is returned.
        CpmAgent cpmAgent = null;
        if (validate(timeout, dspNames)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] getCpmAgent() for position = " + position + ", dspNames = " + dspNames + ", usePreload = " + usePreload + ", timeout = " + timeout);
            }
            List<ConfigArgs> configArgList = CpmHelper.buildConfigArgs(position, timeout, dspNames);
            if (CollectionUtils.isEmpty(configArgList)) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "getCpmAgent CollectionUtils.isEmpty(configArgList)");
                }
                notifyValidateFailure(listener);
            } else {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[CPMTest] getCpmAgent() SUCCESS for position = " + position + ", dspNames = " + dspNames);
                }
                CpmAgentBuilder builder = new CpmAgentBuilder();
                // Not a preload agent. With a null renderer, build falls back to NoopCpmDispatcher
                // until setDspRender supplies a real one.
                builder.withPreload(false)
                        .withPosition(position)
                        .withMaxScheduleCount(AdDataManager2.SettingsManager.getMaxRequestNum(position))
                        .withPriorityList(configArgList, clickCallback)
                        .withListener(listener)
                        .withRenderer(renderer);
                if (usePreload) {
                    builder.withUsePreload();
                }
                cpmAgent = builder.build();
            }
        } else {
            notifyValidateFailure(listener);
        }
        return cpmAgent;
    }

    /**
     * Reports getElapsedTime(), which reads the shared static timestamps from earlier requests,
     * because this call never started a request of its own.
     */
    private static void notifyValidateFailure(ICpmListener listener) {
        if (listener != null) {
            listener.onCpmNetFailure(getElapsedTime());
            listener.onCpmRenderFailure();
        }
    }

    /**
     * CPM请求前的验证方法，在进行CPM之前，把一些不合法的情形优先处理
     *
     * @param timeout  超时时间
     * @param dspNames DSP名称的列表，顺序按照优先级排序
     * @return 返回是否通过验证的布尔值
     */
    public static boolean validate(double timeout, List<String> dspNames) {
        // The checks run in order: non-empty list, every name known, positive timeout, network
        // available. The first failing check returns false, so a single unknown name rejects the
        // whole list.
        if (CollectionUtils.isEmpty(dspNames)) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] validate() for dspNames = " + dspNames);
            }
            return false;
        }
        for (String dspName : dspNames) {
            if (!CpmHelper.isKnownDsp(dspName)) {
                if (DEBUG) {
                    LogUtils.debug(TAG, "[CPMTest] validate() for dspName = " + dspName);
                }
                return false;
            }
        }
        if (timeout <= 0) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] validate() for timeout = " + timeout);
            }
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] validate() for NetUtils.isNetEnable() = " + NetworkUtils.isNetworkAvailable());
            }
            return false;
        }
        return true;
    }

    /**
     * 包内调用，以启动网络请求
     */
    public void prefetchCpm() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] start prefetchCpm() ");
        }
        // Same path as renderCpm: both only call loadCpm.
        loadCpm();
    }

    /**
     * 包外调用，以启动网络请求
     *
     * @param adLoadParams 请求数据的参数
     */
    public void renderCpm(AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] start renderCpm() "
                    + "adLoadParams adLoadParams = [" + adLoadParams + "]");
        }
        // adLoadParams is used only in the debug log above. The request itself comes from the
        // config fixed at build time.
        loadCpm();
    }

    /**
     * 设置状态
     *
     * @param state {@link Constants#CPM_AGENT_STATE} 包含的状态
     */
    private void setState(int state) {
        // With DEBUG on, state is used as an index into CPM_AGENT_STATE, so it must stay within
        // that array. The log also reads config, which build always sets.
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] CpmAgent old preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + config.getPosition());
        }
        this.state = state;
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] CpmAgent new preload state " + Constants.CPM_AGENT_STATE[this.state] + " for " + config.getPosition());
        }
    }

    /**
     * 停止网络请求，如果属于运行状态，需同时释放资源
     */
    public void cancel() {
        // Acts only in state 1. State 2 is written directly, without logging, and from then on
        // canStartLoad blocks loadCpm, setDspRender and both dispatch methods.
        if (isRunning()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] cancel() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
            }
            loader.cancel();
            state = 2;
        }
    }

    /**
     * 是否处于运行状态
     *
     * @return 是否为运行状态
     */
    public boolean isRunning() {
        boolean running = state == 1;
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] isRunning() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
        }
        return running;
    }

    /**
     * 返回请求是否为成功状态
     *
     * @return 是否为成功状态
     */
    public boolean isSuccess() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] isSuccess() CpmAgent preload state " + Constants.CPM_AGENT_STATE[state] + " for " + config.getPosition());
        }
        return state == 3;
    }

    /**
     * 没有被取消，没有已经停止
     *
     * @return 是否可以开始加载
     */
    private boolean canStartLoad() {
        // Allows init, running, succeeded and failed, so a finished agent can be loaded again;
        // cancelled and stopped are final.
        return state != 2 && state != 5;
    }

    /**
     * 释放内部资源
     */
    public void destroy() {
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] destroy()");
        }
        // State 5 is set before teardown so that callbacks arriving meanwhile fail canStartLoad.
        // The same check keeps later calls away from the fields nulled below.
        setState(5);
        if (loader != null) {
            loader.cancel();
        }
        if (renderer != null) {
            renderer.release();
        }
        successSchedule = null;
        loader = null;
        renderer = null;
        scheduleInfo = null;
        listener = null;
    }

    /**
     * 释放内部资源
     */
    public void shutdown() {
        // Unlike destroy, this calls loader.shutdown and keeps loader, scheduleInfo and listener.
        // Only successSchedule is cleared, and state 5 blocks further loads.
        setState(5);
        if (DEBUG) {
            LogUtils.debug(TAG, "[CPMTest] shutdown()");
        }
        if (loader != null) {
            loader.shutdown();
        }
        if (renderer != null) {
            renderer.release();
        }
        successSchedule = null;
    }

    /**
     * 启动网络请求
     */
    public void loadCpm() {
        // State 1 is set before loader.start. If it were set afterwards, a result dispatched
        // synchronously inside start would be overwritten back to running.
        if (canStartLoad()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] start loadCpm()");
            }
            setState(1);
            startTime = System.currentTimeMillis();
            loader.start();
        }
    }

    /**
     * 设置{@link DspRender}，若已有网络请求成功的结果，则直接交给渲染器
     *
     * @param dspRender 网络请求结束后的回调方法，负责把一次fetch的结果经过渲染，最终产生页面
     * @param listener  CPM及渲染的监听器
     */
    public void setDspRender(DspRender dspRender, ICpmListener listener) {
        // Ignored once cancelled or stopped. A renderer is installed only if it is non-null and
        // has a base layout, and it replaces the current dispatcher.
        if (canStartLoad()) {
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] setDspRender() for dspRender = " + dspRender + ", cpmListener = " + listener);
            }
            if (dspRender != null && dspRender.hasBaseLayout()) {
                renderer = new RenderDispatcher(dspRender, listener);
                // This replays the outcome to a renderer attached after the fetch. With no
                // recorded success, the first schedule flagged as a network success, possibly
                // null, goes to onNetworkFailure; otherwise the stored success goes to
                // onNetworkSuccess.
                if (successSchedule == null) {
                    DspScheduleInfo.DspSchedule networkSuccessDspSchedule = findSuccessSchedule();
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[CPMTest] setDspRender() mSuccessSchedule is null, networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
                    }
                    renderer.onNetworkFailure(networkSuccessDspSchedule);
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "[CPMTest] setDspRender() mSuccessSchedule = " + successSchedule);
                    }
                    renderer.onNetworkSuccess(successSchedule);
                }
            }
        }
    }

    @Nullable
    private DspScheduleInfo.DspSchedule findSuccessSchedule() {
        DspScheduleInfo.DspSchedule dspSchedule = null;
        // Returns the first flagged schedule in list order, or null. scheduleInfo is null only
        // after destroy, and callers are then stopped by canStartLoad.
        List<DspScheduleInfo.DspSchedule> scheduleList = scheduleInfo.getScheduleList();
        for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
            if (schedule.getConfig() != null && schedule.getConfig().isNetworkSuccessFlag()) {
                dspSchedule = schedule;
                break;
            }
        }
        return dspSchedule;
    }

    /**
     * 网络请求成功的回调方法，负责把一次fetch的结果交给渲染器
     *
     * @param dspSchedule 请求成功的调度项
     */
    public void dispatchNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
        // Order: renderer first, then the success is recorded, then state 3, then the listener.
        // endTime is set last because the listener's success callback takes no elapsed time.
        if (canStartLoad()) {
            renderer.onNetworkSuccess(dspSchedule);
            this.successSchedule = dspSchedule;
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] dispatchNetSuccess() mSuccessSchedule = " + successSchedule);
            }
            setState(3);
            notifyNetSuccess(dspSchedule);
            endTime = System.currentTimeMillis();
        }
    }

    /**
     * 网络请求失败的回调方法
     *
     * @param networkSuccessDspSchedule 交给渲染器的调度项
     */
    public void dispatchNetFailed(DspScheduleInfo.DspSchedule networkSuccessDspSchedule) {
        if (DEBUG) {
            LogUtils.debug(TAG, "dispatchNetFailed() called with: networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
        }
        if (canStartLoad()) {
            renderer.onNetworkFailure(networkSuccessDspSchedule);
            this.successSchedule = null;
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] dispatchNetFailed()");
            }
            setState(4);
            // Unlike the success path, endTime is set before the listener is notified, so
            // onCpmNetFailure receives the elapsed time including this result.
            endTime = System.currentTimeMillis();
            notifyNetFailure();
        }
    }

    /**
     * 通知网络成功
     *
     * @param dspSchedule 请求成功的调度项
     */
    private void notifyNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
        // listener is null when none was supplied or after destroy, and the callback is then
        // skipped.
        if (listener != null) {
            listener.onCpmNetSuccess(dspSchedule);
        }
    }

    /**
     * 通知网络失败
     */
    private void notifyNetFailure() {
        if (listener != null) {
            listener.onCpmNetFailure(getElapsedTime());
        }
    }

    /**
     * Collects ConfigInfo.Builder settings plus the renderer and listener, which live on the agent
     * rather than in the config.
     */
    static class CpmAgentBuilder {
        private ConfigInfo.Builder builder;
        private DspRender renderer;
        private ICpmListener listener;

        public CpmAgentBuilder() {
            builder = new ConfigInfo.Builder();
        }

        public CpmAgentBuilder withPosition(int position) {
            builder.setPosition(position);
            return this;
        }

        public CpmAgentBuilder withMaxScheduleCount(int maxScheduleCount) {
            builder.setMaxScheduleCount(maxScheduleCount);
            return this;
        }

        public CpmAgentBuilder withPriorityList(List<ConfigArgs> priorityList, MtbClickCallback clickCallback) {
            builder.setPriorityList(priorityList, clickCallback);
            return this;
        }

        public CpmAgentBuilder withRenderer(DspRender renderer) {
            this.renderer = renderer;
            return this;
        }

        public CpmAgentBuilder withPreload(boolean isPreload) {
            builder.setIsPreload(isPreload);
            return this;
        }

        public CpmAgentBuilder withUsePreload() {
            builder.setUsePreload();
            return this;
        }

        public CpmAgentBuilder withListener(ICpmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The order matters: config must exist before DspScheduleInfo.getInstance reads it, and
         * the ScheduleController is created last from the schedule and the agent itself.
         */
        public CpmAgent build() {
            CpmAgent agent = new CpmAgent();
            agent.config = this.builder.build();
            agent.listener = this.listener;
            agent.scheduleInfo = DspScheduleInfo.getInstance(agent.config);
            // Preload agents always get a NoopCpmDispatcher, even if a renderer was set. Otherwise
            // the RenderDispatcher wraps the same listener the agent notifies.
            if (!agent.config.isPreload() && this.renderer != null) {
                agent.renderer = new RenderDispatcher(this.renderer, this.listener);
            } else {
                agent.renderer = new NoopCpmDispatcher();
            }
            agent.loader = new ScheduleController(agent.scheduleInfo, agent);
            if (DEBUG) {
                LogUtils.debug(TAG, "[CPMTest] build cpmAgent for preload = " + agent.config.isPreload());
            }
            return agent;
        }

    }
}
