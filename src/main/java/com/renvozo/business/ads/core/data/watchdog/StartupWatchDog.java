/*
 * Frequency control for the splash ad shown when the app comes back from the background.
 * watchStartup marks the return and asks isShowStartupAd whether the interval and the success cap
 * allow a show. When the page is not an AdActivity and network use is allowed, it calls the
 * ShowListener and reports a page view. recordShowStatus2 feeds the outcome back, and a failed
 * show followed by a return within the interval counts as a supply case whose counters go to the
 * listener. Limits come from SettingsBean through loadSettings, and all counters live in the
 * single instance.
 */
package com.renvozo.business.ads.core.data.watchdog;

import android.app.Activity;

import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.report.ReportCollector;

/**
 * <p> 热启动开屏广告的展示频控</p>
 **/
public final class StartupWatchDog {

    private static final String TAG = "StartupWatchDog";
    private static final boolean DEBUG = LogUtils.enabled; // 是否开启log日志
    // 基础数据
    private static final int DEFAULT_INTERVAL = 1800;// 秒为单位
    private static final int DEFAULT_FREQUENCY = 3;// 次数
    // 数据配置型
    private volatile int hotStartUpShowInterval = DEFAULT_INTERVAL;// 秒为单位
    private volatile int hotFrequency = DEFAULT_FREQUENCY;
    // 状态信息
    private int currentShowSuccessTimes;// 展示成功的次数，用于判断展示频次
    private int currentShowTimes;// 展示次数（成功+失败），用于触发补量次数判断
    private int supplyQuantityTimes;// 补量次数
    /**
     * Can be -1 after invalidateAdDataSupplyTimes; the next isShowStartupAd call either raises it
     * to 0 or resets it to 0.
     */
    private int adDataSupplyTimes;// 补数量次数
    private volatile boolean isLastStartupShowSuccess;// 上次展示是否成功
    private volatile boolean isFromBacked;// 是否是从后台反回前台
    private boolean isSupplyQuantity;// 是否补量

    private StartupWatchDog() {
        if (DEBUG) {
            LogUtils.info(TAG, "StartupWatchDog 初始化方法！");
        }
        // State is reset before limits are loaded; if no settings exist yet, the defaults stay.
        resetState();
        loadSettings();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static StartupWatchDog getInstance() {
        // The holder class is initialized on the first call, which creates the one instance lazily
        // under the JVM's class initialization rules.
        return InstanceHolder.instance;
    }

    /**
     * 展示 pv 日志上报
     *
     * @param isSupply 是否补量
     */
    private void logStartUpPv(boolean isSupply) {
        if (DEBUG) {
            LogUtils.info(TAG, "logStartUpPv");
        }

        int launchType = AdDataManager2.StartupHelper.getStartupLaunchType("startup_page_id");
        PvEntity pv = new PvEntity();
        pv.page_type = "1";
        pv.page_id = "startup_page_id";
        pv.launch_type = launchType;
        // Supply shows carry a fixed load-type marker; normal shows send an empty string.
        pv.ad_load_type = isSupply ? "cache_Buliang" : "";

        ReportCollector.pv2(pv);
    }

    /**
     * 重置状体
     */
    public void resetState() {
        // Clears counters and flags only; the loaded interval and frequency are kept.
        currentShowSuccessTimes = 0;
        currentShowTimes = 0;
        isLastStartupShowSuccess = false;
        isFromBacked = false;
        isSupplyQuantity = false;
        supplyQuantityTimes = 0;
        adDataSupplyTimes = 0;
    }

    /**
     * 将补数量次数置为无效值
     */
    public void invalidateAdDataSupplyTimes() {
        adDataSupplyTimes = -1;
    }

    /**
     * 加载开关配置
     */
    public void loadSettings() {
        SettingsBean settingsBean = AdDataManager2.SettingsManager.getSettingsBean();

        // With no settings bean, the previous limits stay in place, which at first are the
        // defaults.
        if (settingsBean != null) {
            hotStartUpShowInterval = settingsBean.getHotSplashInterval();
            if (DEBUG) {
                LogUtils.info(TAG, "interval:" + hotStartUpShowInterval);
            }

            hotFrequency = settingsBean.getHotFrequency();
            if (DEBUG) {
                LogUtils.info(TAG, "hotFrequency:" + hotFrequency);
            }
        }
    }

    /**
     * 记录展示状态
     *
     * @param isSuccess true为展示成功，false为展示失败
     */
    public void recordShowStatus2(boolean isSuccess) {
        if (DEBUG) {
            LogUtils.debug(TAG, "recordShowStatus() called with: isSuccess = [" + isSuccess + "], isFromBacked = ["
                    + isFromBacked + "]");
        }

        isLastStartupShowSuccess = isSuccess;

        // 从后台返回且展示成功时，累计成功次数并将补量计数归零
        if (isSuccess && isFromBacked) {
            // A success is counted only once watchStartup has set isFromBacked. Before that, the
            // outcome still updates isLastStartupShowSuccess but leaves the counters alone.
            currentShowSuccessTimes++;
            supplyQuantityTimes = 0;
            adDataSupplyTimes = 0;
        }
    }

    /**
     * 用户进入后台并返回前台时，开机启动广告的展示逻辑,包括展示频控
     *
     * @param activity      当前页面
     * @param shownListener 广告展示监听器
     */
    public void watchStartup(Activity activity, ShowListener shownListener) {
        // 标记为用户主动从后台返回前台
        isFromBacked = true;
        // Evaluated before the page and network checks, so its counter updates happen even when no
        // ad is shown.
        boolean isShow = isShowStartupAd();
        if (DEBUG) {
            LogUtils.info(TAG, "isShowStartupAd:" + isShow);
        }

        // 当前页面是广告页时不展示
        boolean annotationEnsureTODO = !(activity instanceof AdActivity) && isShow;
        if (annotationEnsureTODO && shownListener != null) {
            if (DEBUG) {
                LogUtils.info(TAG, "showAds shownListener.showAds(activity)");
            }
            // Without network permission nothing is shown and currentShowTimes is not raised, even
            // though the supply counters were already updated.
            if (GlobalAdConfig.isAllowUseNetwork()) {
                if (DEBUG) {
                    LogUtils.info(TAG, "isAllowUseNetwork is true");
                }
                // 每次触发展示时自增展示次数
                currentShowTimes++;
                // The listener receives the counters as isShowStartupAd left them, e.g. 1 and 1 on
                // the first supply show.
                shownListener.showAds(activity, supplyQuantityTimes, adDataSupplyTimes);
                if (DEBUG) {
                    LogUtils.debug(TAG, "watch() called with: isSupplyQuantity = [" + isSupplyQuantity + "], need pv ["
                            + !isSupplyQuantity + "]");
                }
                // Checked again after showAds, so the page view is reported only while network use
                // is still allowed.
                if (GlobalAdConfig.isAllowUseNetwork()) {
                    logStartUpPv(isSupplyQuantity);
                } else {
                    if (DEBUG) {
                        LogUtils.debug(TAG, "watch() called with: isAllowUseNetwork = [" + false + "]");
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.info(TAG, "isAllowUseNetwork is false");
                }
            }
        }
    }

    /**
     * 判断是否显示广告
     *
     * @return true展示广告，否则不展示
     */
    private boolean isShowStartupAd() {
        // 是否展示
        boolean isShow = false;
        // 后台时长
        long backgroundDurationSeconds = AdDataManager2.LaunchTimer.getElapsed();

        // Example with the defaults: after a successful show, 600 seconds in the background is
        // below 1800, so no show. After 2000 seconds with 1 success below 3, it shows.
        if (isLastStartupShowSuccess && backgroundDurationSeconds < hotStartUpShowInterval) {
            // 成功展示且未达到展示间隔
            isShow = false;
        } else if (currentShowSuccessTimes >= hotFrequency) {
            // 成功展示次数达到频次上限
            isShow = false;
        } else {
            // 暂时把状态置为true
            isShow = true;
        }

        // 补量条件：上次展示失败、已展示过、本次可展示且后台时长不超过hotStartUpShowInterval
        isSupplyQuantity = !isLastStartupShowSuccess && currentShowTimes > 0 && isShow
                && backgroundDurationSeconds <= hotStartUpShowInterval;

        // 记录补量次数
        if (isSupplyQuantity) {
            // Example: the last show failed, currentShowTimes is 1, 600 ≤ 1800 and isShow is true,
            // so this is a supply case and both counters go from 0 to 1. Any non-supply check
            // resets both to 0.
            supplyQuantityTimes++;
            adDataSupplyTimes++;
        } else {
            supplyQuantityTimes = 0;
            adDataSupplyTimes = 0;
        }

        if (DEBUG) {
            LogUtils.info(TAG, "isShowStartupAd \n"
                    + "isShow : " + isShow + "\n"
                    + "hotStartUpShowInterval  :" + hotStartUpShowInterval + "\n"
                    + "backgroundDuration      :" + backgroundDurationSeconds + "\n"
                    + "currentShowSuccessTimes :" + currentShowSuccessTimes + "\n"
                    + "currentShowTimes        :" + currentShowTimes + "\n"
                    + "hotFrequency            :" + hotFrequency + "\n"
                    + "isSupplyQuantity        :" + isSupplyQuantity + "\n"
                    + "mAdDataSupplyTimes      :" + adDataSupplyTimes + "\n"
                    + "mSupplyQuantityTimes    :" + supplyQuantityTimes + "\n"
                    + "isLastStartupShowSuccess:" + isLastStartupShowSuccess);
        }

        return isShow;
    }

    /**
     * 手动增加一次currentShowTimes，不会触发频控
     */
    public void increaseShowTimes2() {
        if (DEBUG) {
            LogUtils.debug(TAG, "increaseShowTimes() called currentShowTimes [" + currentShowTimes + "]");
        }
        // Raising the count without a show lets a later failed-then-returned case qualify as
        // supply, since that check needs currentShowTimes above 0.
        currentShowTimes++;
    }

    public int getHotStartUpShowInterval() {
        return hotStartUpShowInterval;
    }

    /**
     * 广告展示监听器
     */
    public interface ShowListener {
        /**
         * 展示广告
         *
         * @param supplyQuantityTimes 补单的次数
         * @param adDataSupplyTimes   补量次数
         */
        void showAds(Activity activity, int supplyQuantityTimes, int adDataSupplyTimes);
    }

    /**
     * 单例持有者
     */
    private static final class InstanceHolder {
        private static StartupWatchDog instance = new StartupWatchDog();
    }
}
