/*
 * Holds the waterfall schedule for one ad position: an ordered list of per-DSP Config entries, the
 * maximum schedule count, the position and the preload flags. Instances come only from Builder,
 * whose instance initializer creates one ConfigInfo that every setter mutates and build() hands
 * back. setPriorityList turns each ConfigArgs into a Config whose priority is its list index and
 * which keeps a back-reference to the owning ConfigInfo. Config also carries mutable per-run state
 * (network and material success flags, the executed DSP type) and derives a cache lifetime in
 * seconds from the DSP name through CpmHelper.
 */
package com.renvozo.business.ads.core.cpm.config;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * CPM配置信息
 * <p>
 * <li> 构造器结果和局部结果分开 </li>
 *
 */
public final class ConfigInfo {
    /**
     * Read once at class load, so builder logging follows LogUtils.isEnabled as it was at that
     * moment.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "ConfigInfo";
    /**
     * Dsp配置信息
     */
    private List<Config> mConfigList = new ArrayList<>();
    /**
     * 瀑布流最大调度次数
     */
    private int mMaxScheduleCount = 0;
    /**
     * 广告位信息
     */
    private int mPosition;

    /**
     * 预加载默认为false
     */
    private boolean mIsPreload;

    /**
     * 是否使用预加载数据
     */
    private String mUsePreload;

    /**
     * Private so that construction goes through Builder; preload starts false and mUsePreload
     * starts as an empty string until setUsePreload marks it.
     */
    private ConfigInfo() {
        this.mIsPreload = false;
        this.mUsePreload = "";
    }

    public List<Config> getConfigList() {
        return mConfigList;
    }

    /**
     * Replaces the list reference rather than copying it, so the builder's list is the one
     * getConfigList returns.
     */
    private void setConfigList(List<Config> configList) {
        this.mConfigList = configList;
    }

    public int getMaxScheduleCount() {
        return mMaxScheduleCount;
    }

    private void setMaxScheduleCount(int maxScheduleCount) {
        this.mMaxScheduleCount = maxScheduleCount;
    }

    public int getPosition() {
        return mPosition;
    }

    private void setPosition(int position) {
        this.mPosition = position;
    }

    public boolean isPreload() {
        return mIsPreload;
    }

    public void setIsPreload(boolean isPreload) {
        this.mIsPreload = isPreload;
    }

    /**
     * Takes no argument and can only switch the marker to "preload"; no setter clears it again.
     */
    public void setUsePreload() {
        this.mUsePreload = "preload";
    }

    public String getUsePreload() {
        return mUsePreload;
    }

    @Override
    public String toString() {
        return "ConfigInfo{" +
                "mConfigList=" + mConfigList +
                ", mMaxScheduleCount=" + mMaxScheduleCount +
                ", mPosition=" + mPosition +
                '}';
    }

    /**
     * 计算Dsp配置
     */
    public static class Builder {

        /**
         * One ConfigInfo per Builder, created by the instance initializer below; every setter
         * writes into it and build() returns this same object, so a setter called after build()
         * still changes the returned ConfigInfo and repeated build() calls share one instance.
         */
        private ConfigInfo mConfigInfo;

        {
            mConfigInfo = new ConfigInfo();
        }

        /**
         * 设置网络优先级队列
         *
         * @param configArgsList    优先级队列网络请求集合
         * @param mtbClickCallback clickCallback
         * @return
         */
        public Builder setPriorityList(List<ConfigArgs> configArgsList, MtbClickCallback mtbClickCallback) {
            // A null list throws here, and an empty list yields an empty config list; each Config
            // gets its list index as priority, so the first ConfigArgs is priority 0.
            int size = configArgsList.size();
            List<Config> result = new ArrayList<>(size);
            Config config;
            ConfigArgs nArgs;
            for (int i = 0; i < size; i++) {
                nArgs = configArgsList.get(i);
                // 创建配置信息
                config = new Config(nArgs.getDspName(), i, mConfigInfo);
                // 设置超时时间
                config.setTimeout(nArgs.getTimeout());
                // 设置resource路径值
                config.setDspPath(nArgs.getDspPath());
                // 网络请求model
                config.setAbsRequest(nArgs.getAbsRequest());
                // The same click callback is shared by every Config built in this call.
                config.setMtbClickCallback(mtbClickCallback);
                // Indexes run 0..size-1 in order, so add(i, config) appends; for example, three
                // args produce configs with priorities 0, 1 and 2 in that order.
                result.add(i, config);
            }
            // Calling setPriorityList twice replaces the earlier list instead of merging with it.
            mConfigInfo.setConfigList(result);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] configs = " + result);
            }
            return this;
        }

        /**
         * 设置瀑布流层级广告尝试最大次数
         *
         * @param maxScheduleCount 尝试次数
         * @return
         */
        public Builder setMaxScheduleCount(int maxScheduleCount) {
            mConfigInfo.setMaxScheduleCount(maxScheduleCount);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] maxScheduleCount = " + maxScheduleCount);
            }
            return this;
        }

        public Builder setPosition(int position) {
            mConfigInfo.setPosition(position);
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] mPosition = " + position);
            }
            return this;
        }

        public Builder setIsPreload(boolean isPreload) {
            mConfigInfo.setIsPreload(isPreload);
            return this;
        }

        public Builder setUsePreload() {
            mConfigInfo.setUsePreload();
            return this;
        }

        /**
         * Returns the builder's own instance without copying or validating it; max schedule count
         * and position stay 0 unless set.
         */
        public ConfigInfo build() {
            return mConfigInfo;
        }
    }

    /**
     * 配置网络参数后，生成请求
     */
    public static class Config {
        /**
         * 配置时的Dsp名称
         */
        private String mDspName;
        /**
         * Dsp渲染path
         */
        private String mDspPath;
        /**
         * 超时时间
         */
        private double mTimeout;
        /**
         * Dsp队列顺序
         */
        private int mPriority;
        /**
         * 网络请求model
         */
        private AbsRequest mAbsRequest;
        /**
         * 数据类型：1，网盟；2，Cpm
         */
        private int mDataType = 1;
        /**
         * 该级瀑布流网络是否返回成功
         */
        private boolean mNetworkSuccessFlag;
        /**
         * 物料缓存成功，只是dsp物料而已
         */
        private boolean mMaterialSuccessFlag;

        /**
         * 用于网络超时拦截dsp请求，不核实真实的dsp
         */
        private volatile String mConfigDsp;
        /**
         * 已经执行的真实的dsp名称
         */
        private volatile String mDspType;

        /**
         * dsp的MtbClickCallback
         */
        private MtbClickCallback mMtbClickCallback;

        /**
         * ConfigInfo
         */
        private ConfigInfo mConfigInfo;

        /**
         * mConfigDsp is captured here from the configured name and has no setter, so it keeps that
         * name even if setDspName later changes mDspName; mDspType stays null until setDspType
         * records the DSP actually run.
         */
        public Config(String dspName, int priority, ConfigInfo configInfo) {
            this.mDspName = dspName;
            this.mConfigDsp = dspName;
            mPriority = priority;
            mConfigInfo = configInfo;
        }

        public String getDspName() {
            return mDspName;
        }

        /**
         * Changing the name also changes getExpireTime, which is computed from mDspName on every
         * call.
         */
        public Config setDspName(String dspName) {
            this.mDspName = dspName;
            return this;
        }

        public double getTimeout() {
            return mTimeout;
        }

        public int getPriority() {
            return mPriority;
        }

        public AbsRequest getAbsRequest() {
            return mAbsRequest;
        }

        public void setTimeout(double timeout) {
            this.mTimeout = timeout;
        }

        public void setAbsRequest(AbsRequest absModel) {
            this.mAbsRequest = absModel;
        }

        public int getDataType() {
            return mDataType;
        }

        public void setDataType(int dataType) {
            this.mDataType = dataType;
        }

        public String getDspPath() {
            return mDspPath;
        }

        public void setDspPath(String dspPath) {
            this.mDspPath = dspPath;
        }

        public String getConfigDsp() {
            return mConfigDsp;
        }

        public String getDspType() {
            return mDspType;
        }

        public void setDspType(String dspType) {
            this.mDspType = dspType;
        }

        public boolean isNetworkSuccessFlag() {
            return mNetworkSuccessFlag;
        }

        /**
         * 标记该级瀑布流网络请求是否成功
         *
         * @param flag 标记值
         */
        public Config setNetworkSuccessFlag(boolean flag) {
            // Returns this so the flag setters chain, e.g.
            // config.setNetworkSuccessFlag(true).setMaterialSuccessFlag(true).
            mNetworkSuccessFlag = flag;
            return this;
        }

        public boolean isMaterialSuccessFlag() {
            return mMaterialSuccessFlag;
        }

        /**
         * 物料缓存成功，只是dsp物料而已
         *
         * @param materialSuccessFlag
         * @return
         */
        public Config setMaterialSuccessFlag(boolean materialSuccessFlag) {
            mMaterialSuccessFlag = materialSuccessFlag;
            return this;
        }

        public MtbClickCallback getMtbClickCallback() {
            return mMtbClickCallback;
        }

        public void setMtbClickCallback(MtbClickCallback MtbClickCallback) {
            mMtbClickCallback = MtbClickCallback;
        }

        /**
         * 各个Dsp广告Cache的持续时间（秒）
         *
         * @return
         */
        public int getExpireTime() {
            // The result is in seconds; 0 means none of the checks below matched.
            int result = 0;
            // The checks run in order and the first match wins: a name on the half-hour list gets
            // 1800 even if it is also on the hour list, and a name only on the hour list gets
            // 3600.
            if (CpmHelper.isHalfHourExpireDsp(this.mDspName)) {
                result = 30 * 60;
            } else if (CpmHelper.isHourExpireDsp(this.mDspName)) {
                result = 60 * 60;
            } else if (CpmHelper.isInDspList(this.mDspName)) {
                // Reached only for names in the general DSP list but in neither expiry list:
                // "admob", "gdt", "baidu" and "baiduhw" get 1800 seconds, and any other listed
                // name falls through with 0.
                switch (this.mDspName) {
                    case "admob":
                    case "gdt":
                    case "baidu":
                    case "baiduhw":
                        // Admob、广点通和百度的ExpireTime均按照30分钟计算
                        result = 30 * 60;
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        public ConfigInfo getConfigInfo() {
            return mConfigInfo;
        }

        /**
         * This calls getExpireTime, so printing a Config consults CpmHelper; the mRealDsp label
         * shows mConfigDsp.
         */
        @Override
        public String toString() {
            return "Config{" +
                    "mDspName='" + mDspName + '\'' +
                    ", mDspPath='" + mDspPath + '\'' +
                    ", mTimeout=" + mTimeout +
                    ", mPriority=" + mPriority +
                    ", mDataType=" + mDataType +
                    ", expireTime=" + getExpireTime() +
                    ", mRealDsp=" + mConfigDsp +
                    ", mDspType=" + mDspType +
                    '}';
        }
    }
}
