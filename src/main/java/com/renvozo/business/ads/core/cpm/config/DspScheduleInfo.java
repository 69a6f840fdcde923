/*
 * Tracks the waterfall of ad sources built from one ConfigInfo, handing out its DspSchedule
 * entries in consecutive waves of at most the configured schedule count. It also reports whether
 * the current wave has all failed or timed out, and whether the list is used up. Each DspSchedule
 * holds a state code, checked by its is* methods, and lazily creates one executable, picking a
 * custom, SDK or S2S implementation by DSP name. A batch of S2S schedules linked through
 * setOtherDsp shares the executable of the one that creates it. cancelAndClear cancels and
 * releases executables across the whole list, optionally sparing one schedule.
 */
package com.renvozo.business.ads.core.cpm.config;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.cpm.s2s.S2SCpmDsp;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * DspSchedule的信息，主要是当前waterfall中每个dsp的状态，ConfigInfo是较为原始的配置信息
 */

public final class DspScheduleInfo {
    private static final String TAG = "DspScheduleInfo";
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Schedule entry: it is a wrapper that has state
     */
    private List<DspSchedule> mScheduleList;
    /**
     * The wave returned by the latest getNextScheduleList call; the same list object is cleared
     * and refilled on each call, so a caller holding an earlier result sees its contents replaced.
     */
    private List<DspSchedule> mCurrentScheduleList;
    /**
     * Index in mScheduleList of the last schedule already handed out; -1 means no wave has been
     * taken yet, which getNextScheduleList treats as the first start.
     */
    private int    lastScheduleIndex = -1;
    private ConfigInfo mConfigInfo;

    /**
     * Private so instances come from getInstance; builds one DspSchedule per config entry, keeping
     * the config order, with every schedule starting in state 0.
     */
    private DspScheduleInfo(final ConfigInfo config) {
        mScheduleList = new ArrayList<>();
        mCurrentScheduleList = new ArrayList<>();
        mConfigInfo = config;
        List<ConfigInfo.Config> list = config.getConfigList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ConfigInfo.Config tempConfig = list.get(i);
            mScheduleList.add(i, new DspSchedule(tempConfig));
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] mScheduleList = " + mScheduleList);
        }
    }

    /**
     * 获取CPM广告源调度队列
     */
    public List<DspSchedule> getNextScheduleList() {
        // Wave size, read from the config on each call.
        int scheduleCount = mConfigInfo.getMaxScheduleCount();
        mCurrentScheduleList.clear();
        // First wave: take the first scheduleCount entries, or the whole list when it is shorter.
        if (lastScheduleIndex == -1) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] lastScheduleIndex = " + lastScheduleIndex);
            }
            // Strictly greater, so a count equal to the size goes to the subList branch, which
            // then also takes the whole list; with an empty list and a positive count nothing is
            // added and the index stays at -1.
            if (scheduleCount > mScheduleList.size()) {
                mCurrentScheduleList.addAll(mScheduleList);
                lastScheduleIndex = mScheduleList.size() - 1;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] First start, all schedules start!");
                }
            } else {
                // Example: with 5 schedules and a count of 2 this takes indices 0 and 1 and sets
                // the index to 1; a count of 0 adds nothing and leaves the index at -1, so the
                // next call is again a first start.
                mCurrentScheduleList.addAll(mScheduleList.subList(0,
                        scheduleCount));
                lastScheduleIndex = scheduleCount - 1;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] First start, maxSchedule count schedules start!");
                }
            }
        } else {
            //每次加一波
            int nowScheduleIndex = lastScheduleIndex + scheduleCount;
            // Old end kept so the new wave starts right after it.
            int last = lastScheduleIndex;
            //若数据源全部用完或者某次获取的数量不够，都全部取出，不漏离数据
            if (nowScheduleIndex >= mScheduleList.size() - 1) {
                // Clamp to the last index so the final wave takes whatever remains, even if fewer
                // than scheduleCount; continuing the example, the second call gives 1 + 2 = 3,
                // below 4, so indices 2 and 3, and the third gives 3 + 2 = 5, which reaches 4, so
                // only index 4.
                lastScheduleIndex = mScheduleList.size() - 1;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] Next start, all remained count schedules start!");
                }
            } else {
                lastScheduleIndex = nowScheduleIndex;
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] Next start, maxSchedule count schedules start!");
                }
            }
            // subList's end is exclusive, hence the +1; once the list is used up, last equals the
            // index and the wave comes back empty.
            mCurrentScheduleList.addAll(
                    mScheduleList.subList(last + 1, lastScheduleIndex + 1));
        }

        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] mCurrentSchedule = " + mCurrentScheduleList);
        }
        return mCurrentScheduleList;
    }

    /**
     * 当前广告请求是否到了最后
     */
    public boolean isScheduleOver() {
        // True once the last handed-out index reaches the end; with an empty list the index stays
        // -1 and -1 >= -1 is already true.
        boolean isOver = lastScheduleIndex >= mScheduleList.size() - 1;
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] isScheduleOver = " + isOver);
        }
        return isOver;
    }

    /**
     * 当前的这波DSP有全部都失败了
     */
    public boolean isCurrentScheduleFailed() {
        // Starts true so an empty current wave counts as failed; the loop stops at the first
        // schedule that is in neither timeout state 4 nor failed state 3.
        boolean allFail = true;
        for (DspSchedule s : mCurrentScheduleList) {
            if (s.isTimeout() || s.isFailed()) {
                continue;
            }
            allFail = false;
            break;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] isCurrentScheduleFailed = " + allFail);
        }
        return allFail;
    }

    /**
     * cancel = 对当前的请求做解绑绑定，取消当前的请求操作，但是不把dsp响应时间考虑进去，所以会取消正在进行链接的dsp
     * clean 清除请求的缓存或者所有的私有信息
     *
     * @param except except that we need cancel it
     */
    public void cancelAndClear(@Nullable DspSchedule except) {
        if (DEBUG) {
            LogUtils.d(TAG, "[CPMTest] cancelAndClear except DspSchedule = " + except);
        }

        // Walks the full list, not only the current wave, comparing with except by reference;
        // schedules that never created an executable are left untouched.
        for (DspSchedule schedule : getScheduleList()) {
            if (schedule == except) {
                continue;
            }
            if (schedule.isExecutableExist()) {
                IExecutable executable = schedule.getExecutable();
                executable.cancel();
                executable.clear();
                // Drops this schedule's references, so isExecutableExist turns false and a later
                // initExecutable builds a new executable.
                schedule.clear();
            }
        }
    }

    @Override public String toString() {
        return "DspScheduleInfo{" +
                "mScheduleList=" + mScheduleList +
                ", mCurrentScheduleList=" + mCurrentScheduleList +
                ", lastScheduleIndex=" + lastScheduleIndex +
                ", mConfigInfo=" + mConfigInfo +
                '}';
    }

    public List<DspSchedule> getCurrentScheduleList() {
        return mCurrentScheduleList;
    }

    public List<DspSchedule> getScheduleList() {
        return mScheduleList;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    /**
     * Builds a new instance on every call rather than reusing one.
     */
    public static DspScheduleInfo getInstance(final ConfigInfo config) {
        return new DspScheduleInfo(config);
    }

    /**
     * One waterfall slot: its config, a state code, the executable and renderable created for it,
     * and the other schedules batched with it.
     */
    public static class DspSchedule {

        /**
         * mConfig config that has dsp info
         */
        private ConfigInfo.Config mConfig;
        /**
         * mState state of dsp, index into Constants.STATE
         */
        private int    mState;
        /**
         * executable instance
         */
        private IExecutable mExecutable;
        /**
         * renderable
         */
        private IRenderable mRenderable;
        /**
         * other dsp schedule that has the same response with that dsp
         */
        private List<DspSchedule> mOtherDsp;

        public DspSchedule(final ConfigInfo.Config mConfig) {
            this.mOtherDsp = new ArrayList<>();
            // State 0 until setState is called; the is* checks treat 1 as running, 2 as success, 3
            // as failed and 4 as timeout.
            this.mState = 0;
            this.mConfig = mConfig;
        }

        public ConfigInfo.Config getConfig() {
            return mConfig;
        }

        public int getState() {
            return mState;
        }

        /**
         * The value must be a valid index into Constants.STATE, since the debug logging and
         * toString look it up there.
         */
        public void setState(final int state) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] old state = " + Constants.STATE[this.mState] + " for " + this);
            }
            this.mState = state;
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] new state = " + Constants.STATE[this.mState] + " for " + this);
            }
        }

        public boolean isTimeout() {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] timeout check, real state = " + Constants.STATE[this.mState] + " for " + this);
            }
            return mState == 4;
        }

        public boolean isFailed() {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] fail check, real state = " + Constants.STATE[this.mState] + " for " + this);
            }
            return mState == 3;
        }

        /**
         * Creates the executable only once; later calls return the one already set, including one
         * shared from a batch leader. Returns null when the callback is null or the DSP name
         * passes none of the custom, SDK or S2S checks.
         */
        public IExecutable initExecutable(ICpmCallback cpmCallback, List<String> dsps) {
            if (mExecutable == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest]  initExecutable() for dspNames = " + dsps);
                }
                if (cpmCallback == null) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] cpmCallback == null  initExecutable() for dspNames = " + dsps);
                    }
                    return null;
                }

                // The name checks run in this order, so a name passing the custom check never
                // reaches the SDK or S2S branches.
                if (CpmHelper.isCustomDsp(mConfig.getDspName())) {
                    //方案自己定制的dsp
                    mExecutable = new Custom(mConfig, cpmCallback);
                    // Every branch casts the executable to IRenderable, so each implementation
                    // chosen here must also implement that interface.
                    mRenderable = (IRenderable) mExecutable;
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] initExecutable() MEIYIN init executable with mConfig = " + mConfig);
                    }
                } else if (CpmHelper.isInDspList(mConfig.getDspName()) || CpmHelper.isSpecialDsp(mConfig.getDspName())) {
                    //非S2S的dsp，多平台聚合的这种
                    mExecutable = CpmHelper.createCpmDsp(mConfig, cpmCallback, mConfig.getDspPath());
                    mRenderable = (IRenderable) mExecutable;
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] initExecutable() SDK init executable with mConfig = " + mConfig);
                    }
                } else if (CpmHelper.isS2sAds(mConfig.getDspName())) {
                    //S2S的dsp，包含服务器对接的聚合
                    mExecutable = new S2SCpmDsp(dsps, mConfig, cpmCallback, mOtherDsp.size() + 1);
                    // The S2S executable receives mOtherDsp.size() + 1, the other schedules plus
                    // this one, and the same instance is then given to every non-null linked
                    // schedule; setOtherDsp must therefore be called before this for the sharing
                    // to happen.
                    mRenderable = (IRenderable) mExecutable;
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] initExecutable() S2S init executable with mConfig = " + mConfig);
                    }
                    //批次中的其它dsp复用该aggr dsp,这里赋值
                    if (!CollectionUtils.isEmpty(mOtherDsp)) {
                        for (DspSchedule schedule : mOtherDsp) {
                            if (schedule != null) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "initExecutable schedule = " + schedule);
                                }
                                schedule.mExecutable = mExecutable;
                                schedule.mRenderable = mRenderable;
                            }
                        }
                    }
                }
            }
            return mExecutable;
        }

        /**
         * 判断执行器是否存在
         */
        public boolean isExecutableExist() {
            return mExecutable != null;
        }

        public IExecutable getExecutable() {
            return mExecutable;
        }

        public IRenderable getRenderable() {
            // Checks the executable rather than mRenderable; clear nulls both together.
            if (mExecutable == null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest]  getRenderable() with null");
                }
                return null;
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest]  getRenderable() success with " + mExecutable);
            }
            return mRenderable;
        }

        public boolean isRunning() {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] running check, real state = " + Constants.STATE[this.mState] + " for " + this);
            }
            return mState == 1;
        }

        public boolean isSuccess() {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] success check, real state = " + Constants.STATE[this.mState] + " for " + this);
            }
            return mState == 2;
        }

        /**
         * 是否是批次类型
         */
        public boolean isBatch() {
            // A schedule counts as batched when it has at least one linked schedule.
            return !CollectionUtils.isEmpty(mOtherDsp);
        }

        public List<DspSchedule> getOtherDsp() {
            return mOtherDsp;
        }

        /**
         * Replaces the list by reference; setting it after initExecutable has run does not change
         * which schedules share the executable.
         */
        public void setOtherDsp(final List<DspSchedule> other) {
            this.mOtherDsp = other;
        }

        @Override
        public String toString() {
            return "DspSchedule{" +
                    "mConfig=" + mConfig +
                    ", mState=" + Constants.STATE[mState] +
                    ", mExecutable=" + mExecutable +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash stay identity based, matching the reference comparison in
            // cancelAndClear.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * 当前资源释放
         */
        public void clear() {
            // Only drops references; cancelling the executable is left to the caller, as
            // cancelAndClear does before calling this.
            mExecutable = null;
            mRenderable = null;
        }
    }
}
