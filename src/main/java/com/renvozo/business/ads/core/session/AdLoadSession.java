/*
 * Loads one ad for one ad position and reports the outcome through an AdLoadListener. run
 * initialises configuration through AdConfigAgent. It then either starts a background prefetch
 * with load22, or calls refreshAd2, which tries a stored prefetch result, then a schedule left by
 * the previous load2, and finally a plain load1 request. load1 sends an AdLoader3 request and
 * routes the response by sale type into material download, local cache lookups, third-party CPM
 * agents or a DSP data download. Many display paths end with startNetLoad, a follow-up load2 that
 * refreshes caches, priorities and the next AdSchedule for this position. Listener notifications
 * are dropped once the volatile destroyed flag is set, and success, failure and load1-error
 * results are also dropped when the startup position has timed out.
 */
package com.renvozo.business.ads.core.session;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.ThreadUtils;
import com.renvozo.business.ads.util.pool.AsyncPool;
import com.renvozo.business.ads.core.GlobalAdConfig;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdConfigAgent;
import com.renvozo.business.ads.core.callback.MtbClickCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmAgentManager;
import com.renvozo.business.ads.core.cpm.CpmManager;
import com.renvozo.business.ads.core.cpm.CpmRenderer;
import com.renvozo.business.ads.core.cpm.cache.MemoryCache;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.NoOpCpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.util.CpmHelper;
import com.renvozo.business.ads.core.data.AdDataDBManager;
import com.renvozo.business.ads.core.data.AdDataManager;
import com.renvozo.business.ads.core.data.AdIndexInfoDBManager;
import com.renvozo.business.ads.core.data.AdPriorityDBManager;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.cache.material.MaterialCacheUtils;
import com.renvozo.business.ads.core.data.AdDataManager2.AnalyticsReporter;
import com.renvozo.business.ads.core.data.AdDataManager2.SettingsManager;
import com.renvozo.business.ads.core.data.net.b.JsonParser2;
import com.renvozo.business.ads.core.data.net.task.AdCacheReader;
import com.renvozo.business.ads.core.data.net.task.NetParamsFiller;
import com.renvozo.business.ads.core.data.report.AdAnalytics;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.leaks.LeakManager;
import com.renvozo.business.ads.core.util.DisplayUtils;
import com.renvozo.business.ads.core.util.NetworkUtils;
import com.renvozo.business.ads.core.util.RandomUtils;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 单个广告位的广告加载任务，每个广告位请求对应产生一个该任务实例。
 */
public class AdLoadSession implements Runnable {
    /**
     * Used as the log tag, and also as the prefix of the AsyncPool task key built in load22.
     */
    private static final String TAG = "AdLoadSession";
    /**
     * Read once when the class loads; every log call and every LeakManager timeline entry in this
     * class is guarded by it, so none of that work happens when logging is off.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 标识此次加载广告的广告位ID
     */
    private int positionId = -1;

    /**
     * 加载策略
     */
    private AdLoadPolicy loadOption;

    /**
     * 广告加载回调
     */
    private AdLoadListener sessionCallback;

    /**
     * CPM 广告加载请求代理类
     */
    private CpmAgent cpmAgent;

    /**
     * 点击回调
     */
    private MtbClickCallback clickCallback;
    /**
     * 标识是否已被销毁
     */
    private volatile boolean destroyed;

    /**
     * 广告加载器
     */
    private AdLoader3 adLoader;

    /**
     * 初始化广告加载任务
     *
     * @param position        请求的广告位ID
     * @param options         广告加载的参数控制
     * @param clickCallback   点击回调
     * @param sessionCallback 广告加载结果回调接口
     */
    public AdLoadSession(int position, AdLoadPolicy options, MtbClickCallback clickCallback, AdLoadListener sessionCallback) {
        // Only stores the arguments; no configuration, database or network work happens until run
        // is invoked.
        this.positionId = position;
        this.loadOption = options;
        this.sessionCallback = sessionCallback;
        this.clickCallback = clickCallback;
    }

    /**
     * Entry point when the session is executed as a Runnable; all loading happens inside the
     * AdConfigAgent.init callback, so the decision between prefetch, display and failure is made
     * only after configuration has been initialised.
     */
    @Override
    public void run() {
        if (DEBUG) {
            LogUtils.d(TAG, "AdSessionPool AdLoadSession run().");
        }
        AdConfigAgent.init(new AdLoadCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (DEBUG) {
                    LogUtils.d(TAG, "run onCompleted isSuccess = " + isSuccess);
                }
                // A cacheable policy proceeds even when configuration init failed, relying on
                // locally stored data; any other policy fails immediately. For example
                // isSuccess=false with isCacheable=false goes to the else branch and calls
                // onLoadFailed.
                if (isSuccess || loadOption.isCacheable()) {
                    if (DEBUG) {
                        // Appending the position to the thread name only in debug builds makes
                        // interleaved logs from several concurrent sessions distinguishable.
                        ThreadUtils.setCurrentThreadName(ThreadUtils.currentThreadName() + "#" + positionId);
                        LogUtils.d(TAG, "start to refreshAd(), mPositionId = " + positionId);
                    }
                    if (loadOption.isCacheable()) {
                        if (loadOption.isEnabled()) {
                            // A cacheable prefetch skips display entirely: it only runs load22
                            // with the prefetch flag, which refreshes caches, priorities and the
                            // schedule, and no listener callback fires for this session.
                            prefetchStartup(positionId);
                            return;
                        }
                    } else {
                        // For non-cacheable policies the visible flag is replaced by
                        // AdConfigAgent.isConfigDisabled for this position; load1 later consults
                        // it to decide whether a non-prefetch request may be sent at all.
                        loadOption.setVisible(AdConfigAgent.isConfigDisabled(positionId));
                    }
                    // Reached for a cacheable non-prefetch policy with the visible flag untouched,
                    // or for a non-cacheable policy after the flag was refreshed.
                    refreshAd2(positionId);
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd run AdConfigAgent.init failed, mPositionId = " + positionId);
                    }
                    // Passing false for isAdDataFailure means the startup watchdog's supply
                    // counter is not invalidated for a configuration failure.
                    onLoadFailed(createLoadParams(positionId), false);
                }
            }
        });
    }

    /**
     * 刷新广告位：优先处理预存广告，其次按轮转信息加载，最后默认加载。
     *
     * @param positionId 广告位ID
     */
    public void refreshAd2(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd positionId = " + positionId);
        }

        if (DEBUG) {
            // Debug-only timeline entry; LeakManager.leakList collects timestamped milestones per
            // position for later inspection.
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), positionId, "prepare_window",
                    GlobalAdConfig.getApplication().getString(R.string.mtb_prepare_window)));
        }

        // 广告位被关闭
        if (!SettingsManager.isAdOpen2(positionId)) {
            if (DEBUG) {
                LogUtils.d(TAG, " refreshAd 广告位未开启" + "positionId = " + positionId);
            }
            // A closed position fails at once with isAdDataFailure false; no load2 is started, so
            // no new schedule is produced for it on this path.
            onLoadFailed(createLoadParams(positionId), false);
            return;
        }

        // 获取广告位的轮转信息
        AdSchedule adSchedule = AdScheduleManager.get(positionId);
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd positionId = " + positionId + " , adSchedule = " + adSchedule);
        }
        // 取出后移除广告位的轮转信息
        AdScheduleManager.remove(positionId);

        // The schedule was read and then removed from AdScheduleManager, so it is consumed exactly
        // once; an outdated one is simply dropped and the next load2 has to store a fresh one.
        if (adSchedule != null && adSchedule.isOutdated()) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd adSchedule 过期， positionId = " + positionId);
            }
            adSchedule = null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd() called with = mLoadOption.isPrefetch() = " + loadOption.isEnabled());
        }
        // 此次处理不是 prefetch 广告位
        if (!loadOption.isEnabled()) {
            // Pre-impression is logged only for display sessions, with an empty string and the
            // policy limit; prefetch sessions never log it here.
            AnalyticsReporter.logPreImpression2(this.positionId, "", loadOption.getLimit());
        }

        // 处理 prefetch 广告位
        if (handlePrefetchData2(positionId)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd handlePrefetchData(positionId=" + positionId + ") is true");
            }
            // True means either the stored prefetch ad has been displayed, or this is a repeat
            // prefetch within five minutes of the last one, so no further load is needed.
            return;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd 无prefetch或prefetch过期. positionId = " + positionId);
            }
        }

        // 获取当天日期
        String currentDateString = TimeUtils.getCurrentDateString();
        // 检查是否为当天首次加载
        boolean isFirstShow = AdIndexManager.isFirstShow(positionId, currentDateString);
        // The first load of the day overrides whatever schedule was consumed above. If the
        // first-show index lookup returns null the earlier schedule, possibly null, is kept.
        if (isFirstShow) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd 首次加载. positionId = " + positionId);
            }
            AdIndexInfoDB firstShowAdIndexInfo = AdIndexManager.getFirstShowAdIndexInfo(positionId, currentDateString);
            if (firstShowAdIndexInfo != null) {
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd 首次加载. positionId = " + positionId + " , saleType = " + firstShowAdIndexInfo.getAdSaleType() + " , adId = " + firstShowAdIndexInfo.getAdId());
                }
                // The synthetic schedule carries only position, sale type and ad id taken from the
                // first-show index entry, so refreshAdBySchedule dispatches on that entry's sale
                // type.
                adSchedule = new AdSchedule(positionId, firstShowAdIndexInfo.getAdSaleType(), firstShowAdIndexInfo.getAdId());
            }
        }

        // 有轮转信息时按轮转信息加载，否则默认加载
        if (adSchedule != null) {
            // With a schedule the load is steered by its sale type; without one defaultLoad sends
            // a plain load1 with no preferred ad.
            refreshAdBySchedule(adSchedule);
        } else {
            defaultLoad(positionId);
        }
    }

    /**
     * Static so that both load1 and the static load22 can use it. Example: position 12 with a
     * preferred pair (a, b), load type 1 and cpm type 3 yields position=12, preferred_ad_id=a,
     * preferred_creative_id=b, load_type=1, ad_join_id=<uuid>, load_sale_type=3 and spn, followed
     * by the common parameters.
     */
    private static Map<String, String> buildLoadParams(AdLoadParams adLoadParams) {
        int position = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "getLoadParam positionId = " + position);
        }
        // Sized for 32 entries because the common parameters appended at the end enlarge the map
        // well beyond the handful set here.
        Map<String, String> params = new HashMap<>(32);
        params.put("position", String.valueOf(position));
        // The preferred pair is set only by refreshMtCpm; displayPrefetch clears it before falling
        // back, so the preferred ids are sent only for that query path.
        if (adLoadParams.getPair() != null) {
            String adId = String.valueOf(adLoadParams.getPair().getFirst());
            String adIdeaId = String.valueOf(adLoadParams.getPair().getSecond());

            if (DEBUG) {
                LogUtils.d(TAG, "getLoadParam 询量 preferred_ad_id = " + adId + " preferredCreativeId = " + adIdeaId + " positionId = " + position);
            }
            params.put("preferred_ad_id", adId);
            params.put("preferred_creative_id", adIdeaId);
        }

        params.put("load_type", String.valueOf(adLoadParams.getLoadType()));
        // The source is the per-request UUID generated by load1 or load22; the same value is
        // reused as ad_join_id in error reports so a failed request can be matched to its
        // parameters.
        params.put("ad_join_id", adLoadParams.getSource());
        // load_sale_type is sent only for load type 1 with a positive cpm type; load22 always uses
        // load type 2, so load2 requests never carry it.
        if (adLoadParams.getLoadType() == 1 && adLoadParams.getCpmType() > 0) {
            params.put("load_sale_type", String.valueOf(adLoadParams.getCpmType()));
        }
        params.put("spn", NetworkUtils.getSpn());

        // Common parameters are filled last, after all position-specific keys have been placed.
        NetParamsFiller.fillCommonParams(params);
        return params;
    }

    /**
     * 处理预存广告
     *
     * @param position 广告位ID
     * @return 如果已经处理则返回true, 否则返回false.
     */
    private boolean handlePrefetchData2(int position) {
        // Decision table: no stored prefetch gives false; a repeat prefetch gives true only while
        // the stored one is under five minutes old; a display session discards an expired entry
        // and returns false, or shows it and returns true.
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd handlePrefetchData  positionId = " + position);
        }
        boolean isHandlePrefetch = true;
        //  获取预存信息
        PrefetchInfo prefetchInfo = AdPositionStats.get(position);
        if (prefetchInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshAd handlePrefetchData 有prefetch. positionId = [" + position + "], mLoadOption.isPrefetch() = [" + loadOption.isEnabled() + "]");
            }

            // 本次也是 prefetch 时，仅检查距上次预拉取是否已过期
            if (loadOption.isEnabled()) {
                // For a repeat prefetch an expired entry is not removed here; returning false just
                // lets refreshAd2 continue to the normal loads, which overwrite the stored
                // prefetch.
                isHandlePrefetch = !isPrefetchExpired(position, prefetchInfo);
            } else {
                // 需要被丢弃，进行广告对应的资源回收
                if (shouldDiscardPrefetch(position, prefetchInfo)) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd handlePrefetchData prefetch广告过期. positionId = " + position);
                    }
                    // The running CPM request for the position is cancelled before its agent is
                    // removed, and the stats entry is dropped so the discarded ad cannot be found
                    // again.
                    CpmManager.getInstance().cancel(position);
                    CpmManager.getInstance().removeAgent(position);
                    AdPositionStats.remove(position);
                    isHandlePrefetch = false;
                } else {
                    // 展示预存广告
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd handlePrefetchData 上次是prefetch，且这次不是prefetch， 准备展示， positionId = " + position);
                    }
                    // The entry is removed before display so that a later refreshAd2 for this
                    // position does not find and show the same stored ad a second time.
                    AdPositionStats.remove(position);
                    displayPrefetch(prefetchInfo);
                }
            }
        } else {
            isHandlePrefetch = false;
        }

        return isHandlePrefetch;
    }

    /**
     * Compares wall-clock milliseconds against five minutes (300000 ms). Example: timestamp
     * 1000000 and now 1300001 give a difference of 300001, which is expired; exactly 300000 is
     * not.
     */
    private boolean isPrefetchExpired(int position, PrefetchInfo prefetchInfo) {
        if (DEBUG) {
            LogUtils.d(TAG, "isPrefetchExpired, 第二次 prefetch, prefetchInfo.lastTime = [" + prefetchInfo.getTimestamp() + "], position = [" + position + "]");
        }
        boolean isExpire = false;
        // 如果距离上次预拉取时间大于5分钟，则说明已过期
        if (System.currentTimeMillis() - prefetchInfo.getTimestamp() > TimeUnit.MINUTES.toMillis(5)) {
            if (DEBUG) {
                LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 过期");
            }
            isExpire = true;
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "isPrefetchExpired, 本次 Prefetch 未过期");
            }

        }
        return isExpire;
    }

    /**
     * 作用:广告展示，预存广告展示
     */
    private void displayPrefetch(@NonNull final PrefetchInfo prefetchInfo) {
        // Reuses the parameters stored when the prefetch ran, then overwrites the flags from the
        // current policy. This method is reached only from the non-prefetch branch of
        // handlePrefetchData2, so the cache flag always becomes false here.
        final AdLoadParams adLoadParams = prefetchInfo.getAdLoadParams();
        final int positionId = adLoadParams.getPositionId();

        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch" + " position : " + positionId
                    + " , adid = " + prefetchInfo.getUrl() + " ideaid = " + prefetchInfo.getTitle() + " saleType = " + prefetchInfo.getType());
        }
        // 记录本次展示来源是否为 cache
        adLoadParams.setCache(loadOption.isEnabled());
        adLoadParams.setEnabled(loadOption.isVisible());

        int saleType = prefetchInfo.getType();
        // Every prefetch display is tagged with type 6 and the ad id taken from getUrl before
        // branching on the stored sale type.
        adLoadParams.setType(6);
        adLoadParams.setAdId(prefetchInfo.getUrl());
        switch (saleType) {
            case 1: // 美图 CPT
            case 2: // 美图 CPM
                // For sale types 1 and 2 the stored value from getTitle is used as the creative
                // (idea) id to fetch cached ad data.
                final AdDataInfosBean adDataInfosBean = AdDataManager.getS2sData(prefetchInfo.getTitle());
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd displayPrefetch prefetchInfo" +
                            ", position : " + positionId + " , adData = " + adDataInfosBean);
                }
                if (adDataInfosBean != null) {
                    // getExtraInfo supplies the date argument of the index lookup; the found
                    // entry's tracking URLs replace those in the cached ad data before it is
                    // delivered.
                    AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(adLoadParams.getPositionId(), prefetchInfo.getExtraInfo(), adLoadParams.getAdId(), adLoadParams.getIdeaId());
                    AnalyticsReporter.logAdPreImpression2(adLoadParams);
                    if (DEBUG) {
                        LogUtils.d(TAG, "refreshAd displayPrefetch prefetchInfo" +
                                ", position : " + positionId + ", isPrefetch : " + adLoadParams.isCache()
                                + " , adIndexInfo = " + adIndexInfo);
                    }
                    if (adIndexInfo != null) {
                        AdDataManager.replaceTrackingInfo(adDataInfosBean.ad_data, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                    }
                    // The listener is notified before load2 starts, so the display does not wait
                    // on the follow-up request.
                    onLoadSuccess(adLoadParams, adDataInfosBean);
                    // 如果不是 prefetch 缓存，则进行请求
                    if (!adLoadParams.isCache()) {
                        // Because the cache flag was just set false, this load2 always starts on
                        // this path and refreshes the schedule for the next session.
                        startNetLoad(adLoadParams.getPositionId());
                    }
                } else {
                    // 缓存为空时重新拉取广告数据
                    adLoadParams.setCache(false);
                    adLoadParams.setPair(null);
                    load1(adLoadParams);
                }
                break;
            case 3: // 第三方 CPM
                final String dspName = prefetchInfo.getFilePath();
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd displayPrefetch，position : " + positionId + " , dspName = " + dspName);
                }
                // Third-party stored ads are shown from the CPM memory cache under the dsp name
                // taken from getFilePath; the outcome arrives through the listener passed to the
                // cache-hit call.
                displayPrefetch3rdCpm(adLoadParams, dspName);
                return;
            case 4: // 美图 DSP
                // Sale type 4 keeps its data in a per-position cache in AdPositionStats rather
                // than in the database.
                final AdDataInfosBean dspAdDataInfoBean = AdPositionStats.getMtDspCache(positionId);
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAd displayPrefetch dspAdDataInfoBean = [" + dspAdDataInfoBean + "]");
                }
                if (dspAdDataInfoBean != null) {
                    AnalyticsReporter.logAdPreImpression2(adLoadParams);
                    onLoadSuccess(adLoadParams, dspAdDataInfoBean);
                    // 如果不是 prefetch 缓存，则进行请求
                    if (!adLoadParams.isCache()) {
                        startNetLoad(adLoadParams.getPositionId());
                    }
                } else {
                    // 缓存为空时重新拉取广告数据
                    adLoadParams.setCache(false);
                    adLoadParams.setPair(null);
                    load1(adLoadParams);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both render outcomes remove the position's CPM agent and then start load2 for non-prefetch
     * params. A successful render also records today's first show, and a failure notifies the
     * listener through onCpmRenderFailed.
     */
    private void displayPrefetch3rdCpm(final AdLoadParams adLoadParams, final String priority) {
        final int positionId = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAd displayPrefetch3rdCpm, positionId = " + positionId + ", priority = " + priority);
        }
        onCpmCacheHitSuccess(adLoadParams, positionId, priority, new NoOpCpmListener() {
            @Override
            public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderSuccess()");
                }
                CpmManager.getInstance().removeAgent(positionId);
                // Marking the first show for today affects the isFirstShow check in later
                // refreshAd2 calls for this position.
                AdIndexManager.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDateString());
                // 如果不是 prefetch 缓存，则进行请求
                if (!adLoadParams.isCache()) {
                    startNetLoad(positionId);
                }
            }

            @Override
            public void onCpmRenderFailure() {
                if (DEBUG) {
                    LogUtils.d(TAG, "displayPrefetch3rdCpm onCpmRenderFailure()");
                }
                CpmManager.getInstance().removeAgent(positionId);
                onCpmRenderFailed(adLoadParams);
                // 如果不是 prefetch 缓存，则进行请求
                if (!adLoadParams.isCache()) {
                    startNetLoad(positionId);
                }
            }
        });
    }

    /**
     * Sale types 1 and 2 keep the entry when no database row exists, expire it when cache_expires
     * is before now (deleting index and data rows), and otherwise expire it when outside its show
     * time. Type 3 asks the memory cache; type 4 expires only on an expired cache; any other type
     * is discarded.
     */
    private boolean shouldDiscardPrefetch(final int position, final PrefetchInfo prefetchInfo) {
        boolean isAdExpired = false;
        int saleType = prefetchInfo.getType();
        switch (saleType) {
            case 1: // 美图 CPT
            case 2: // 美图 CPM
                final String adId = prefetchInfo.getUrl();
                final String adIdeaId = prefetchInfo.getTitle();
                final AdIndexInfoDB adIndexInfoDB = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(
                        position, prefetchInfo.getExtraInfo(), adId, adIdeaId);
                final AdDataDB adDataDB = AdDataDBManager.getAdDataByKey(adIdeaId);
                if (DEBUG) {
                    LogUtils.d(TAG, "isExpired 是美图CPT/CPM广告" +
                            ", adId = " + adId + ", adIdeaId = " + adIdeaId + ", adData = " + adDataDB);
                }
                if (adDataDB != null) {
                    // Compares seconds: a cacheExpires of 1000 with a current time of 1001 deletes
                    // the rows and expires the entry; equal values keep it.
                    if (adDataDB.getCacheExpires() < TimeUtils.getCurrentTimeSeconds()) {
                        AdIndexInfoDBManager.delete(adIndexInfoDB);
                        AdDataDBManager.deleteAdData(adDataDB);
                        isAdExpired = true;
                        if (DEBUG) {
                            LogUtils.d(TAG, "isExpired 该广告信息对应的创意已过期，删除 , positionId = "
                                    + adIndexInfoDB.getPositionId() + " adId=" + adIndexInfoDB.getAdId() + " ideaId=" + adDataDB.getAdIdeaId());
                        }
                    } else {
                        // 不在投放时间内视为过期
                        boolean isShowTime = AdDataManager.inShowTime(adIndexInfoDB);
                        if (DEBUG) {
                            LogUtils.d(TAG, "isExpired 是美图CPT/CPM广告, isShowTime = " + isShowTime);
                        }
                        isAdExpired = !isShowTime;
                    }
                } else {
                    // No cached creative means nothing is discarded here; displayPrefetch then
                    // finds no data and falls back to a fresh load1.
                    isAdExpired = false;
                }
                break;
            case 3: // 第三方 CPM
                final String priority = prefetchInfo.getFilePath();
                if (DEBUG) {
                    LogUtils.d(TAG, "isExpired 是第三方CPM广告 positionId = " + position + ", dspName = " + priority);
                }
                isAdExpired = MemoryCache.getInstance().isCacheExpired2(position, priority);
                break;
            case 4: // 美图 DSP
                final AdDataInfosBean dspAdDataInfoBean = AdPositionStats.getMtDspCache(position);
                if (DEBUG) {
                    LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，dspAdDataInfoBean = [" + dspAdDataInfoBean + "]");
                }
                // A missing DSP cache or one without ad_data leaves isAdExpired false;
                // displayPrefetch then sees the null cache and reloads.
                if (dspAdDataInfoBean != null && dspAdDataInfoBean.ad_data != null) {
                    if (dspAdDataInfoBean.ad_data.cache_expires < TimeUtils.getCurrentTimeSeconds()) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，该广告信息对应的创意已过期，删除 " + ", positionId = [" + position + "]");
                        }
                        // The expired DSP entry is cleared so that displayPrefetch is never
                        // reached with it.
                        AdPositionStats.clearMtDspCache(position);
                        isAdExpired = true;
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "isExpired 是 SALE_TYPE_MT_DSP 广告，该广告信息对应的创意未过期" + ", positionId = [" + position + "]");
                        }
                    }
                }
                break;
            default:
                if (DEBUG) {
                    LogUtils.d(TAG, "isExpired sale_type 错误 positionId = " + position);
                }
                // An unknown sale type is always discarded, which also cleans up the CPM agent and
                // stats entry in handlePrefetchData2.
                isAdExpired = true;
                break;
        }
        return isAdExpired;
    }

    /**
     * 默认加载：以非预加载方式发起 load1 请求。
     *
     * @param positionId 需要加载的广告位ID
     */
    private void defaultLoad(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "defaultLoad . positionId = " + positionId);
        }
        // Inherits the prefetch, count, priority and visible flags from the policy; only the load
        // type is set, with no preferred pair and no cpm type assigned here.
        AdLoadParams adLoadParams = createLoadParams(positionId);
        adLoadParams.setLoadType(1);
        load1(adLoadParams);
    }

    /**
     * Dispatches on the schedule's sale type: 1 and 2 go to local database selection, 3 may show a
     * cached third-party ad before asking the server, 4 goes straight to load1, and anything else
     * uses defaultLoad.
     */
    private void refreshAdBySchedule(AdSchedule adSchedule) {
        int positionId = adSchedule.getPositionId();
        int saleType = adSchedule.getSaleType();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshAdBySchedule . positionId = " + positionId
                    + ", saleType = " + saleType + ", adSchedule = " + adSchedule);
        }
        switch (saleType) {
            case 1: // 美图 CPT
                refreshMtCpt(adSchedule);
                break;
            case 2: // 美图 CPM
                refreshMtCpm(adSchedule);
                break;
            case 3: // 第三方 CPM
                final AdLoadParams adLoadParams = createLoadParams(positionId)
                        .setLoadType(1);
                // Setting cpm type 3 with load type 1 makes buildLoadParams send load_sale_type=3.
                adLoadParams.setCpmType(3);
                String[] priorityArr = AdPriorityDBManager.getPriorities(adLoadParams.getPositionId());
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. positionId = " + positionId + ", priorityArr[0] : " + (CollectionUtils.isEmpty(priorityArr) ? "null" : priorityArr[0]));
                }
                // The cached shortcut requires a non-prefetch session and a non-empty first stored
                // priority. Only the first priority is examined here, whereas onLoad1Error scans
                // the whole list with selectCpmPriority.
                if (!adLoadParams.isCache() && !CollectionUtils.isEmpty(priorityArr) && !TextUtils.isEmpty(priorityArr[0])) {
                    final String priority = priorityArr[0];
                    if (CpmHelper.isSpecialDsp(priority)) {
                        boolean cacheExpired = MemoryCache.getInstance().isCacheExpired2(positionId, priority);
                        if (!cacheExpired) {
                            // Type 4 when the params carry a count, otherwise type 2.
                            adLoadParams.setType(adLoadParams.hasCount() ? 4 : 2);
                            onCpmCacheHitSuccess(adLoadParams, positionId, priority, new NoOpCpmListener() {
                                @Override
                                public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示成功，并准备开始load2 positionId : " + positionId + ", dspName : " + priority);
                                    }
                                    // Both render outcomes start load2 without a cache check
                                    // because this branch already required a non-prefetch session.
                                    startNetLoad(positionId);
                                }

                                @Override
                                public void onCpmRenderFailure() {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. have cache,回调展示失败，onCpmRenderFailure，并准备开始load2 positionId : " + positionId + ", dspName : " + priority);
                                    }
                                    startNetLoad(positionId);
                                }
                            });
                            // Breaking here skips load1, so a cache hit sends no load1 request for
                            // this session.
                            break;
                        } else {
                            if (DEBUG) {
                                LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 无缓存 , positionId : " + positionId + ", dspName : " + priority);
                            }
                        }
                    } else if (DEBUG) {
                        LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 不是特殊广告源 , positionId : " + positionId + ", dspName : " + priority);
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "refreshAdBySchedule SALE_TYPE_3RD_CPM. 最近优先级列表为空，准备load1 , positionId : " + positionId);
                }
                // Reached whenever the shortcut did not apply: prefetch, empty list, non-special
                // source or expired cache, not only an empty list as the log text says.
                load1(adLoadParams);
                break;
            case 4: // 美图 DSP
                AdLoadParams adLoadParams1 = createLoadParams(positionId)
                        .setLoadType(1);
                adLoadParams1.setCpmType(4);
                // The DSP sale type always asks the server with load_sale_type=4; no local lookup
                // is tried for it.
                load1(adLoadParams1);
                break;
            default:
                defaultLoad(positionId);
                break;
        }
    }

    /**
     * Always notifies the listener that loading has started, even when no request ends up being
     * sent. A request goes out only for prefetch params or a visible policy; otherwise it fails at
     * once and starts load2.
     */
    private void load1(final AdLoadParams adLoadParams) {
        final int positionId = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "load1 positionId = " + positionId);
        }
        if (DEBUG) {
            LogUtils.d(TAG, "load1 sale_type = [" + adLoadParams.getCpmType() + "]");
        }
        notifyStartToLoad(adLoadParams);
        if (adLoadParams.isCache() || loadOption.isVisible()) {
            // 生成本次请求的唯一标识（uuid）
            final String source = UUID.randomUUID().toString();
            adLoadParams.setSource(source);
            final Map<String, String> params = buildLoadParams(adLoadParams);
            // Captured before the request so the load report can carry the request start time.
            final long requestTime = System.currentTimeMillis();
            // 广告加载异步完成
            adLoader = new AdLoader3(params, new LoadCallback() {
                @Override
                public void onSuccess(LoadBean loadBean) {
                    if (DEBUG) {
                        LogUtils.e(TAG, "load1 onResponse, current positionId = " + positionId);
                    }
                    if (DEBUG) {
                        LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), positionId, "real_load_time_end",
                                GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_end)));
                    }
                    // 获取正确的数据
                    if (loadBean == null) {
                        if (DEBUG) {
                            LogUtils.e(TAG, "load1 onResponse, loadBean is null! call onLoadFailed and load2(). positionId = " + positionId);
                        }
                        // A null response is reported as an ad data failure, which for the startup
                        // position invalidates the watchdog's supply count.
                        onLoadFailed(adLoadParams, true);
                        if (!adLoadParams.isCache()) {
                            startNetLoad(positionId);
                        }
                        return;
                    }
                    AdsInfoBean adsInfoBean = null;
                    // Only the first returned ad is used for reporting; with no ads a placeholder
                    // carrying the server's ad_join_id keeps the report linkable to the request.
                    if (loadBean.ad_data_infos != null && loadBean.ad_data_infos.size() > 0) {
                        adsInfoBean = loadBean.ad_data_infos.get(0).ad_data;
                    } else {
                        adsInfoBean = new AdsInfoBean();
                        adsInfoBean.report_info = new ReportInfoBean();
                        adsInfoBean.report_info.ad_join_id = loadBean.ad_join_id;
                    }
                    adLoadParams.setAdsInfo(adsInfoBean);
                    int saleType = loadBean.ad_sale_type;
                    if (DEBUG) {
                        LogUtils.d(TAG, "load1 onResponse， positionId = " + positionId + " saleType = " + saleType);
                    }
                    // The server's sale type replaces whatever the schedule requested, so the
                    // switch below and the trailing load2 check both use the server's choice.
                    adLoadParams.setCpmType(saleType);
                    final AdsInfoBean reportAdData = adsInfoBean;
                    adLoadParams.setDspName(loadBean.ad_network_id);
                    // The report carries -100 when the session was destroyed or the startup load
                    // timed out, otherwise 200; the response is still processed, and the
                    // notification methods apply their own destroyed and timeout checks.
                    AdAnalytics.reportLoad2(getAdAction(), loadBean.ad_network_id, positionId,
                            requestTime, adLoadParams.getCpmTypeName(), shouldSkipLoad(adLoadParams) ? -100 : 200, adsInfoBean);
                    switch (saleType) {
                        case 1: // 美图 CPT
                        case 2: // 美图 CPM
                            // Three outcomes for sale types 1 and 2: returned ads are downloaded;
                            // no ads with a preferred pair means the asked ad can be served
                            // locally; no ads and no pair is a failure.
                            if (!CollectionUtils.isEmpty(loadBean.ad_data_infos)) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load1 onResponse 不是询量或者超量了  positionId = " + positionId);
                                }
                                adLoadParams.setType(1);
                                if (!adLoadParams.isCache()) {
                                    // Pre-impression is logged only for display sessions; prefetch
                                    // results are saved instead of being counted.
                                    AnalyticsReporter.logAdPreImpression2(adLoadParams);
                                }
                                // 不是询量或者超量了，下载广告素材
                                final long loadTimestamp = System.currentTimeMillis();
                                // Material download mode 1 is used here while load22 uses mode 2;
                                // success and failure arrive through the callback below.
                                AdCacheReader.downloadMaterial(positionId, loadBean, 1, new AdCacheReader.CacheCallback() {
                                    @Override
                                    public void onCached(final int positionId, final AdDataInfosBean dataInfosBean, final boolean isSuccessFromCache, final long cacheTimestamp) {
                                        if (DEBUG) {
                                            LogUtils.d(TAG, "load1 onCacheSuccess 缓存成功  \npositionId = "
                                                    + positionId + "\nisPrefetch = " + adLoadParams.isCache() +
                                                    "\nisSuccessFromCache : " + isSuccessFromCache +
                                                    "\ndataBean : " + dataInfosBean +
                                                    "\nendTime: " + cacheTimestamp);
                                        }
                                        // A null result produces no notification at all, neither
                                        // success nor failure.
                                        if (dataInfosBean != null) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load1 onCacheSuccess dataBean != null 缓存成功 \npositionId = "
                                                        + positionId + "\nisPrefetch = " + adLoadParams.isCache() + "\nad_idea_id = " + dataInfosBean.ad_idea_id +
                                                        "\nisSuccessFromCache : " + isSuccessFromCache +
                                                        "\ndataBean : " + dataInfosBean);
                                            }
                                            adLoadParams.setAdId(loadBean.ad_id);
                                            adLoadParams.setIdeaId(dataInfosBean.ad_idea_id);
                                            if (adLoadParams.isCache()) {
                                                // Prefetch results are recorded with the server's
                                                // date so a later display session can look up the
                                                // index entry for the same date.
                                                AdPositionStats.saveMtPrefetch(adLoadParams, loadBean.date);
                                            }

                                            // 用本地索引信息中的 tracking_url、click_tracking_url 替换广告数据中的对应字段
                                            AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(positionId, loadBean.date, adLoadParams.getAdId(),
                                                    adLoadParams.getIdeaId());
                                            if (adIndexInfo != null) {
                                                AdDataManager.replaceTrackingInfo(dataInfosBean.ad_data, adIndexInfo.getTrackingUrl(),
                                                        adIndexInfo.getClickTrackingUrl());
                                            }
                                            //解析视频时长
                                            if (dataInfosBean.ad_data != null) {
                                                // Video duration is read from the cached material,
                                                // so it is filled only after the download has
                                                // succeeded.
                                                dataInfosBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(dataInfosBean.ad_data);
                                            }
                                            // The ad data is inserted before the listener is
                                            // notified so later local lookups by idea id can find
                                            // it.
                                            AdDataManager.insertAdDataInfo(dataInfosBean);
                                            onLoadSuccess(adLoadParams, dataInfosBean);
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load1 cacheSuccess  onCacheSuccess ,  isSuccessFromCache : " + isSuccessFromCache
                                                        + " position : " + positionId + " adLoadParams.getDspName() : " + adLoadParams.getDspName());
                                            }
                                            // Material timing is reported only when the data was
                                            // actually downloaded, not when it came from the local
                                            // cache.
                                            if (!isSuccessFromCache) {
                                                AdAnalytics.reportMaterial2(adLoadParams.getDspName(), positionId, loadTimestamp, cacheTimestamp, adLoadParams.getCpmTypeName(), reportAdData, 200);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int position, AdDataInfosBean dataBean, int errorCode, long cacheTimestamp) {
                                        if (DEBUG) {
                                            LogUtils.e(TAG, "load1 onCacheFailed 缓存失败, call onLoadFailed positionId = "
                                                    + position + "\ndataBean : " + dataBean + "\nendTime : " + cacheTimestamp);
                                        }
                                        // The failure is reported only when the callback carries
                                        // data; a null dataBean produces no notification.
                                        if (dataBean != null) {
                                            if (DEBUG) {
                                                LogUtils.e(TAG, "load1 onCacheFailed, call onLoadFailed positionId = " + position);
                                            }
                                            onLoadFailed(adLoadParams, false);
                                            // Download errors are reported offset by 9000, so
                                            // error code 12 is reported as 9012.
                                            AdAnalytics.reportMaterial2(adLoadParams.getDspName(), position, loadTimestamp, cacheTimestamp, adLoadParams.getCpmTypeName(), reportAdData, errorCode + 9000);
                                        }
                                    }
                                });
                            } else if (CollectionUtils.isEmpty(loadBean.ad_data_infos) && adLoadParams.getPair() != null) {
                                if (DEBUG) {
                                    LogUtils.e(TAG, "load1 onResponse, CPM询量结果是 未超量 positionId = " + positionId);
                                }
                                if (DEBUG) {
                                    LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adLoadParams.getPositionId(), "read_cache_start",
                                            GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_start)));
                                }
                                // The server returned no ads for a request that named a preferred
                                // ad, so the ad is looked up locally by creative id and then by ad
                                // id.
                                AdDataInfosBean adDataInfosBean = queryLocalAd(adLoadParams, loadBean);
                                if (DEBUG) {
                                    LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adLoadParams.getPositionId(), "read_cache_end",
                                            GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_end)));
                                }

                                if (DEBUG) {
                                    LogUtils.d(TAG, "load1 onResponse CPM询量，positionId = " + positionId + ", adDataInfosBean = " + adDataInfosBean);
                                }
                                if (adDataInfosBean != null) {
                                    if (DEBUG) {
                                        LogUtils.e(TAG, "load1 onResponse, adDataInfosBean != null ，CPM询量结果是 未超量 positionId = " + positionId);
                                    }
                                    adLoadParams.setType(2);
                                    adLoadParams.setAdId(loadBean.ad_id);
                                    adLoadParams.setIdeaId(adDataInfosBean.ad_idea_id);
                                    if (!adLoadParams.isCache()) {
                                        AnalyticsReporter.logAdPreImpression2(adLoadParams);
                                    }
                                    if (adLoadParams.isCache()) {
                                        if (DEBUG) {
                                            LogUtils.d(TAG, "load1 onResponse CPM询量且是预拉取，positionId = " + positionId + ", ad_idea_id = " + adDataInfosBean.ad_idea_id + ", date = " + loadBean.date);
                                        }
                                        // Prefetch sessions store the locally found ad under the
                                        // server's date for a later display session.
                                        AdPositionStats.saveMtPrefetch(adLoadParams, loadBean.date);
                                    }
                                    onLoadSuccess(adLoadParams, adDataInfosBean);
                                } else {
                                    // Nothing usable was found locally for the asked ad, reported
                                    // as an ad data failure.
                                    onLoadFailed(adLoadParams, true);
                                }
                            } else {
                                if (DEBUG) {
                                    LogUtils.e(TAG, "load1 onResponse, loadBean.ad_data_infos is null, call onLoadFailed, positionId = " + positionId);
                                }
                                onLoadFailed(adLoadParams, true);
                            }
                            break;
                        case 3: // 第三方 CPM
                            // 首先保存第三方 CPM 的优先级列表
                            if (DEBUG) {
                                LogUtils.e(TAG, "load1 onResponse, SALE_TYPE_3RD_CPM, positionId = " + positionId);
                            }

                            if (loadBean.third_cpm_info != null && !CollectionUtils.isEmpty(loadBean.third_cpm_info.priority)) {
                                // The priority list is persisted before requesting, so
                                // onLoad1Error and refreshAdBySchedule can later find a special
                                // source from the database.
                                AdDataManager.savePriority(positionId, loadBean.third_cpm_info.priority);
                                // 触发三方 CPM广告请求
                                request3rdCpmPriority(adLoadParams, loadBean.third_cpm_info.priority, loadBean.third_cpm_info.timeout);
                            } else {
                                if (DEBUG) {
                                    LogUtils.e(TAG, "load1 SALE_TYPE_3RD_CPM, info is null, call onLoadFailed.");
                                }
                                // A missing or empty priority list fails with isAdDataFailure
                                // false; no load2 follows because the trailing check excludes sale
                                // type 3.
                                onLoadFailed(adLoadParams, false);
                            }
                            break;
                        case 4: // 美图 DSP
                            if (DEBUG) {
                                LogUtils.e(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, positionId = " + positionId);
                            }
                            // With an empty list this branch reports nothing to the listener; only
                            // the trailing load2 runs for non-prefetch params.
                            if (!CollectionUtils.isEmpty(loadBean.ad_data_infos)) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load1 onResponse 不是询量或者超量了, SALE_TYPE_MT_DSP positionId = [" + positionId + "]");
                                }
                                adLoadParams.setType(1);
                                if (!adLoadParams.isCache()) {
                                    AnalyticsReporter.logAdPreImpression2(adLoadParams);
                                }
                                // 不是询量或者超量了，下载广告数据
                                final long loadTimestamp = System.currentTimeMillis();
                                // The DSP branch downloads ad data through downloadAdData instead
                                // of material download, with the same callback shape.
                                AdCacheReader.downloadAdData(positionId, loadBean, new AdCacheReader.CacheCallback() {
                                    @Override
                                    public void onCached(final int position, final AdDataInfosBean dataInfosBean, final boolean isSuccessFromCache, final long cacheTimestamp) {
                                        if (dataInfosBean != null) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load1 cacheSuccess  positionId = " + position + " isPrefetch = " +
                                                        adLoadParams.isCache() + ", ad_idea_id = " + dataInfosBean.ad_idea_id + " , isSuccessFromCache : " + isSuccessFromCache + ", endTime :" + cacheTimestamp);
                                            }
                                            adLoadParams.setAdId(loadBean.ad_id);
                                            adLoadParams.setIdeaId(dataInfosBean.ad_idea_id);
                                            if (dataInfosBean.ad_data != null) {
                                                dataInfosBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(dataInfosBean.ad_data);
                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, dataBean.ad_data.duration = [" + dataInfosBean.ad_data.duration + "]");
                                                }
                                                if (!CollectionUtils.isEmpty(loadBean.ad_idea_id_infos)) {
                                                    if (DEBUG) {
                                                        LogUtils.d(TAG, "load1 downloadMaterial onCacheSuccess 替换用到的AdDataInfosBean的tracking_url & click_tracking_url");
                                                    }
                                                    // The tracking URL of the first ad_idea_id_infos
                                                    // entry replaces the one in the downloaded data.
                                                    dataInfosBean.ad_data.tracking_url = loadBean.ad_idea_id_infos.get(0).tracking_url;
                                                }
                                            }
                                            // 将 click_tracking_url 替换到各个渲染元素
                                            if (dataInfosBean.ad_data != null && dataInfosBean.ad_data.render_info != null && !CollectionUtils.isEmpty(dataInfosBean.ad_data.render_info.elements)) {
                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 onResponse, SALE_TYPE_MT_DSP, elements size = [" + dataInfosBean.ad_data.render_info.elements.size()
                                                            + "], click_tracking_url = [" + loadBean.ad_idea_id_infos.get(0).click_tracking_url.toString() + "]");
                                                }
                                                // Each non-null render element receives the click
                                                // tracking URL of the first ad_idea_id_infos entry,
                                                // so clicks on any element are tracked with that
                                                // URL.
                                                for (RenderInfoBean.ElementsBean elementBean : dataInfosBean.ad_data.render_info.elements) {
                                                    if (elementBean != null) {
                                                        elementBean.click_tracking_url = loadBean.ad_idea_id_infos.get(0).click_tracking_url;
                                                    }
                                                }
                                            }
                                            if (adLoadParams.isCache()) {
                                                // DSP prefetch results are stored under today's date
                                                // together with the data, which is what
                                                // getMtDspCache returns to displayPrefetch later.
                                                AdPositionStats.saveMtDspPrefetch(adLoadParams, TimeUtils.getCurrentDateString(), dataInfosBean);
                                            }
                                            onLoadSuccess(adLoadParams, dataInfosBean);
                                            if (!isSuccessFromCache) {
                                                if (DEBUG) {
                                                    LogUtils.d(TAG, "load1 onResponse 准备上报material， position : " + position + " , dspName : " + adLoadParams.getDspName());
                                                }
                                                AdAnalytics.reportMaterial2(adLoadParams.getDspName(), position, loadTimestamp, cacheTimestamp, adLoadParams.getCpmTypeName(), reportAdData, 200);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int position, AdDataInfosBean dataBean, int errorCode, long cacheTimestamp) {
                                        if (DEBUG) {
                                            LogUtils.e(TAG, "load1 cacheFail, call onLoadFailed positionId = " + position);
                                        }
                                        if (dataBean != null) {
                                            onLoadFailed(adLoadParams, false);
                                            AdAnalytics.reportMaterial2(adLoadParams.getDspName(), position, loadTimestamp, cacheTimestamp, adLoadParams.getCpmTypeName(), reportAdData, errorCode + 9000);
                                        }
                                    }
                                });
                            }
                            break;
                        default:
                            if (DEBUG) {
                                LogUtils.e(TAG, "load1 default, saleType is wrong! call onLoadFailed, positionId = " + positionId);
                            }
                            // An unknown sale type is reported as an ad data failure and still
                            // falls through to the trailing load2 check.
                            onLoadFailed(adLoadParams, true);
                            break;
                    }
                    if (DEBUG) {
                        LogUtils.e(TAG, "load1 on response  positionId = " + positionId + " , isPrefetch() = " + adLoadParams.isCache());
                    }
                    // The follow-up load2 starts as soon as the switch returns, whether or not the
                    // download callbacks have fired. Sale type 3 is excluded because the CPM
                    // failure listeners in request3rdCpmPriority start load2 themselves.
                    if (!adLoadParams.isCache() && adLoadParams.getCpmType() != 3) {
                        startNetLoad(positionId);
                    }
                }

                @Override
                public void onError(int errorCode, Exception e) {
                    if (DEBUG) {
                        LogUtils.d(TAG, "load1 onError errorCode=" + errorCode + " positionId = " + positionId);
                    }
                    // The error handling may show a cached third-party ad before the error itself
                    // is reported with an empty dsp name and sale type name.
                    onLoad1Error(adLoadParams, errorCode, e);
                    AdsInfoBean adsInfoBean = new AdsInfoBean();
                    adsInfoBean.report_info = new ReportInfoBean();
                    adsInfoBean.report_info.ad_join_id = source;
                    AdAnalytics.reportLoad2(getAdAction(), "", positionId,
                            requestTime, "", errorCode, adsInfoBean);
                }

                // Maps the two flags to the reported API name: prefetch without pair gives
                // LOAD1PREFETCH, prefetch with pair LOAD1PREFETCHANDASK, display with pair
                // LOAD1ASK, and display without pair LOAD1.
                private AdAction.ApiName getAdAction() {
                    AdAction.ApiName adAction;
                    if (adLoadParams.isCache()) {
                        if (adLoadParams.getPair() == null) {
                            adAction = AdAction.ApiName.LOAD1PREFETCH;
                        } else {
                            adAction = AdAction.ApiName.LOAD1PREFETCHANDASK;
                        }
                    } else {
                        if (adLoadParams.getPair() != null) {
                            adAction = AdAction.ApiName.LOAD1ASK;
                        } else {
                            adAction = AdAction.ApiName.LOAD1;
                        }
                    }
                    if (DEBUG) {
                        LogUtils.d(TAG, "getAdActionEnum() called adAction = [" + adAction.getValue() + "]");
                    }
                    return adAction;
                }
            });
            // The request is started here; adLoader keeps the reference until destroy clears it.
            adLoader.execute();
        } else {
            // 非 prefetch 且不允许等待时不发起请求
            if (DEBUG) {
                LogUtils.d(TAG, "load1 positionId = " + positionId + " 0s 超时 不load");
            }
            // A display session whose policy is not visible never contacts the server for load1,
            // but still runs load2 so the schedule is refreshed.
            onLoadFailed(adLoadParams, true);
            startNetLoad(positionId);
        }
    }

    /**
     * On a load1 network error a live, non-timed-out session tries the first special source in the
     * stored priority list; if its memory cache is valid that ad is shown, otherwise the error
     * becomes a failure. Either way non-prefetch params start load2.
     */
    private void onLoad1Error(final AdLoadParams adLoadParams, int errorCode, Exception exception) {
        int positionId = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onError positionId = " + positionId + ", errorCode = " +
                    errorCode);
        }

        // True only when this position is the startup position and its load has already timed out;
        // a late result is then dropped without any callback.
        boolean isStartupDestroyed = (StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId())
                && StartupAdClient.getInstance().isLoadTimeout());
        if (!destroyed && !isStartupDestroyed) {
            // 请求失败的情况
            String[] priorities = getPriorityFromDB(positionId);
            final String cpmPriority = selectCpmPriority(priorities);
            // 不是 prefetch 广告位，且本地有未过期的特殊广告源缓存
            if (!adLoadParams.isCache() && !TextUtils.isEmpty(cpmPriority)
                    && !MemoryCache.getInstance().isCacheExpired2(positionId, cpmPriority)) {
                // Type 2 marks a display served from the CPM cache after the request failed.
                adLoadParams.setType(2);
                onCpmCacheHitSuccess(adLoadParams, positionId, cpmPriority, new NoOpCpmListener() {
                    @Override
                    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[onLoad1Error] onCpmRenderSuccess, dspName = ["
                                    + dspSchedule + "] , adLoadParams = ["
                                    + adLoadParams + "]");
                        }
                        // A successful cached render counts as today's first show and is followed
                        // by load2; this check already required a non-prefetch session.
                        AdIndexManager.markFirstShow(adLoadParams.getPositionId(), TimeUtils.getCurrentDateString());
                        startNetLoad(positionId);
                    }

                    @Override
                    public void onCpmRenderFailure() {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[onLoad1Error] onCpmRenderFailure");
                        }
                        onCpmRenderFailed(adLoadParams);
                        if (!adLoadParams.isCache()) {
                            startNetLoad(positionId);
                        }
                    }
                });
            } else {
                // No usable cached source, so the error is reported as an ad data failure.
                onLoadFailed(adLoadParams, true);
                if (!adLoadParams.isCache()) {
                    startNetLoad(positionId);
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess mIsDestroyed = ["
                        + destroyed + "], isStartupDestroyed = "
                        + "[" + isStartupDestroyed + "]");
            }
        }
    }

    /**
     * load2：异步请求广告数据，缓存素材并更新广告位的轮转信息。
     *
     * @param positionId 广告位ID
     * @param prefetch   是否是预拉取广告位
     */
    public static void load22(int positionId, boolean prefetch) {
        // Static and independent of any session: it builds its own params with load type 2, the
        // enabled flag on and the given prefetch flag, and notifies no listener. Results only
        // update stored ads, priorities and the next schedule.
        if (DEBUG) {
            LogUtils.d(TAG, "load2 positionId = " + positionId + " isPrefetch = " + prefetch);
        }

        final AdLoadParams adLoadParams = new AdLoadParams();
        adLoadParams.setPositionId(positionId).setLoadType(2).setEnabled(true).setCache(prefetch);

        // 生成本次请求的唯一标识（uuid）
        final String source = UUID.randomUUID().toString();
        adLoadParams.setSource(source);
        final Map<String, String> params = buildLoadParams(adLoadParams);
        final long requestTime = System.currentTimeMillis();
        // Runs on AsyncPool under a key made of TAG, the position and the params' dsp name, so the
        // network call and its callbacks stay off the caller's thread.
        AsyncPool.execute(TAG + positionId + adLoadParams.getDspName(), new Runnable() {
            @Override
            public void run() {
                // 广告加载异步完成
                new AdLoader3(params, new LoadCallback() {
                    @Override
                    public void onSuccess(LoadBean loadBean) {
                        // A null load2 response is ignored; the previous schedule, if any, stays
                        // in place.
                        if (loadBean == null) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "load2 onResponse = " + positionId + ", loadBean is null");
                            }
                            return;
                        }
                        AdsInfoBean adsInfoBean = null;
                        if (loadBean.ad_data_infos != null && loadBean.ad_data_infos.size() > 0) {
                            adsInfoBean = loadBean.ad_data_infos.get(0).ad_data;
                        } else {
                            adsInfoBean = new AdsInfoBean();
                            adsInfoBean.report_info = new ReportInfoBean();
                            adsInfoBean.report_info.ad_join_id = loadBean.ad_join_id;
                        }
                        adLoadParams.setAdsInfo(adsInfoBean);
                        int saleType = loadBean.ad_sale_type;
                        if (DEBUG) {
                            LogUtils.d(TAG, "load2 onResponse = " + positionId + ", saleType = " + saleType);
                        }
                        adLoadParams.setDspName(loadBean.ad_network_id);
                        adLoadParams.setCpmType(saleType);
                        // Load2 is always reported with code 200 once a response arrives,
                        // regardless of its content.
                        AdAnalytics.reportLoad2(AdAction.ApiName.LOAD2,
                                loadBean.ad_network_id, positionId, requestTime, adLoadParams.getCpmTypeName(), 200, adsInfoBean);

                        switch (saleType) {
                            case 1: // 美图 CPT
                            case 2: // 美图 CPM
                                // Material is downloaded with mode 2 and inserted into the
                                // database only on success; failures are only logged.
                                AdCacheReader.downloadMaterial(positionId, loadBean, 2, new AdCacheReader.CacheCallback() {
                                    @Override
                                    public void onCached(int position, AdDataInfosBean adDataInfosBean, boolean isSuccessFromCache, long cacheTimestamp) {
                                        if (adDataInfosBean != null) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load2 onCacheSuccess , position = "
                                                        + position + ", isPrefetch = " + adLoadParams.isCache() + ", ad_idea_id = " + adDataInfosBean.ad_idea_id + ", endTime = " + cacheTimestamp);
                                            }
                                            //解析视频时长,需要在缓存成功之后才能解析
                                            if (adDataInfosBean.ad_data != null) {
                                                adDataInfosBean.ad_data.duration = MaterialCacheUtils.getVideoDuration(adDataInfosBean.ad_data);
                                            }
                                            AdDataManager.insertAdDataInfo(adDataInfosBean);
                                        }
                                    }

                                    @Override
                                    public void onFailed(int position, AdDataInfosBean dataBean, int errorCode, long cacheTimestamp) {
                                        if (dataBean != null) {
                                            if (DEBUG) {
                                                LogUtils.d(TAG, "load2 onCacheFailed , position = "
                                                        + position + ", isPrefetch = " + adLoadParams.isCache() + ", ad_idea_id = " + dataBean.ad_idea_id + ", endTime = " + cacheTimestamp);
                                            }
                                        }
                                    }
                                });
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_MT_CPT/CPM , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                // The schedule is updated right after the download starts, so the
                                // next session's refreshAd2 can steer by it even before the
                                // material is ready.
                                AdScheduleManager.updateSchedule(positionId, loadBean);
                                break;
                            case 3: // 第三方 CPM
                                // Only a null priority is rejected here, unlike load1 which also
                                // rejects an empty list.
                                if (loadBean.third_cpm_info != null && loadBean.third_cpm_info.priority != null) {
                                    if (DEBUG) {
                                        LogUtils.d(TAG, "load2 onResponse SALE_TYPE_3RD_CPM , positionId : " + positionId + ", saleType = " + saleType);
                                    }
                                    AdDataManager.savePriority(positionId, loadBean.third_cpm_info.priority);
                                    // 拉起CPM广告加载
                                    DisplayUtils.runAtFrontOfQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            CpmRenderer cpmRenderer = CpmRenderer.create(positionId, loadBean.third_cpm_info.timeout,
                                                    loadBean.third_cpm_info.priority);
                                            if (cpmRenderer != null) {
                                                // A null listener is passed, so the render result
                                                // only fills the CPM cache that later sessions read.
                                                cpmRenderer.render(positionId, null);
                                            }
                                        }
                                    });
                                }
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_3RD_CPM , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                // The schedule is updated even when the third-party info was
                                // missing and nothing was rendered.
                                AdScheduleManager.updateSchedule(positionId, loadBean);
                                break;
                            case 4: // 美图 DSP
                                if (DEBUG) {
                                    LogUtils.d(TAG, "load2 SALE_TYPE_MT_DSP , 准备更新schedule , position : " + positionId + ", saleType = " + saleType);
                                }
                                AdScheduleManager.updateSchedule(positionId, loadBean);
                                break;
                            default:
                                // An unknown sale type clears the schedule, so the next refreshAd2
                                // falls back to a first-show schedule or defaultLoad.
                                onLoad2Error(adLoadParams, 0, null);
                                break;
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception e) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "load2 onError = " + positionId + " errorCode = " + errorCode);
                        }
                        // Error handling clears the schedule before the error is reported.
                        onLoad2Error(adLoadParams, errorCode, e);
                        AdsInfoBean adsInfoBean = new AdsInfoBean();
                        adsInfoBean.report_info = new ReportInfoBean();
                        adsInfoBean.report_info.ad_join_id = source;
                        AdAnalytics.reportLoad2(AdAction.ApiName.LOAD2,
                                "", positionId, requestTime, "", errorCode, adsInfoBean);
                    }
                }).execute();
            }
        });
    }

    /**
     * Only removes the position's schedule, so a failed load2 never leaves a stale schedule for
     * the next session.
     */
    private static void onLoad2Error(AdLoadParams adLoadParams, int errorCode, Exception exception) {
        int positionId = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "onLoad2Error positionId = " + positionId + " errorCode = " + errorCode);
        }
        AdScheduleManager.remove(positionId);
    }

    /**
     * 找出第一个特殊广告源
     */
    private String selectCpmPriority(String[] priorities) {
        // Returns the first entry that CpmHelper.isSpecialDsp accepts; with a list where only the
        // second entry qualifies, that second entry is returned. A null or empty array, or no
        // qualifying entry, returns null.
        if (!CollectionUtils.isEmpty(priorities)) {
            for (String priority : priorities) {
                if (CpmHelper.isSpecialDsp(priority)) {
                    return priority;
                }
            }
        }
        return null;
    }

    /**
     * Always a non-prefetch load2; display paths call it so each shown ad is followed by a refresh
     * of the schedule and caches.
     */
    private void startNetLoad(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "load2 positionId = " + positionId);
        }
        load22(positionId, false);
    }

    /**
     * Prefetch load2 used for cacheable prefetch policies from run; it stores results without
     * showing them.
     */
    private void prefetchStartup(int positionId) {
        if (DEBUG) {
            LogUtils.d(TAG, "prefetchStartup positionId = " + positionId);
        }
        load22(positionId, true);
    }

    /**
     * Two-stage search on the schedule's date: first among index entries for the scheduled ad id,
     * then across all entries for the position. A usable pick is shown straight from local data;
     * otherwise load1 runs.
     */
    private void refreshMtCpt(AdSchedule adSchedule) {
        if (DEBUG) {
            LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adSchedule.getPositionId(), "read_cache_start",
                    GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_start)));
        }
        final int positionId = adSchedule.getPositionId();
        final String date = adSchedule.getDate();
        String preferredAdId = adSchedule.getAdId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpt . positionId = " + positionId + ", date = " + date + ", adId = " + preferredAdId);
        }
        final List<AdIndexInfoDB> dbAdIndexInfoList = AdIndexInfoDBManager.getByPositionIdDateAndAdId(positionId, date, preferredAdId);
        if (!CollectionUtils.isEmpty(dbAdIndexInfoList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList size = " + dbAdIndexInfoList.size() + ". positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList is null. positionId = " + positionId);
            }
        }
        // A selection is usable only when both entries exist, the data has ad_data, and its
        // material is cached on disk.
        AdSelection primarySelection = selectAdData(positionId, dbAdIndexInfoList);
        // The params request load type 1 with cpm type 1, so a fallback load1 sends
        // load_sale_type=1.
        final AdLoadParams adLoadParams = createLoadParams(positionId).setLoadType(1);
        adLoadParams.setCpmType(1);
        if (primarySelection.isUsable()) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt 当前广告位下adData.ad_idea_id = " + primarySelection.dataInfo.ad_idea_id + ", positionId = " + positionId);
            }
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adSchedule.getPositionId(), "read_cache_end",
                        GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_end)));
            }
            applyAdData(adLoadParams, primarySelection, date);
            return;
        }
        // The prefetch flag is set before the wider search, so a fallback display gets type 5 or 3
        // in applyAdData and the flag stays on the params if load1 is used.
        adLoadParams.setPrefetch(true);
        AdSelection fallbackSelection = selectAdData(positionId, AdIndexInfoDBManager.getByPositionIdAndDate(positionId, date));
        if (fallbackSelection.isUsable()) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt 扩大范围在广告位下搜索 adData.ad_idea_id = " + fallbackSelection.dataInfo.ad_idea_id + ", positionId = " + positionId);
            }
            if (DEBUG) {
                LeakManager.leakList.add(new LeakData(System.currentTimeMillis(), adSchedule.getPositionId(), "read_cache_end",
                        GlobalAdConfig.getApplication().getString(R.string.mtb_read_cache_end)));
            }
            applyAdData(adLoadParams, fallbackSelection, date);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt data 为空 , positionId = " + positionId);
            }
            load1(adLoadParams);
        }
    }

    /**
     * Type selection: prefetch flag with count gives 5, prefetch without count 3, no prefetch with
     * count 4, and no prefetch without count 2. For example the first-stage pick in refreshMtCpt
     * with a count set gets 4.
     */
    private void applyAdData(AdLoadParams adLoadParams, AdSelection adSelection, String date) {
        if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpt adData.ad_idea_id = [" + adSelection.dataInfo.ad_idea_id + "], positionId = [" + adLoadParams.getPositionId() + "], adLoadParams = [" + adLoadParams + "]");
        }
        adLoadParams.setType(adLoadParams.isPrefetch()
                ? (adLoadParams.hasCount() ? 5 : 3)
                : (adLoadParams.hasCount() ? 4 : 2));
        adLoadParams.setAdId(adSelection.indexInfo.getAdId());
        adLoadParams.setIdeaId(adSelection.dataInfo.ad_idea_id);
        adLoadParams.setDspName(adSelection.indexInfo.getAdNetworkId());
        // Saved as a prefetch only when the params carry the cache flag; the prefetch flag set by
        // refreshMtCpt does not trigger this.
        if (adLoadParams.isCache()) {
            AdPositionStats.saveMtPrefetch(adLoadParams, date);
        }
        // Tracking URLs from the chosen index entry replace those in the cached ad data before the
        // listener sees it.
        AdDataManager.replaceTrackingInfo(adSelection.dataInfo.ad_data,
                adSelection.indexInfo.getTrackingUrl(),
                adSelection.indexInfo.getClickTrackingUrl());
        adLoadParams.setAdsInfo(adSelection.dataInfo.ad_data);
        AnalyticsReporter.logAdPreImpression2(adLoadParams);
        onLoadSuccess(adLoadParams, adSelection.dataInfo);
        // A display from local data still triggers load2 so the next schedule and caches are
        // refreshed.
        if (!adLoadParams.isCache()) {
            startNetLoad(adLoadParams.getPositionId());
        }
    }

    /**
     * Returns true when the session has been destroyed or the startup position has timed out; used
     * only to choose the reported result code in load1.
     */
    private boolean shouldSkipLoad(final AdLoadParams adLoadParams) {
        boolean shouldSkipLoad = false;
        boolean isStartupDestroyed = StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId())
                && StartupAdClient.getInstance().isLoadTimeout();
        if (DEBUG) {
            LogUtils.d(TAG, "load1 on response "
                    + "开屏请求到数据，开屏是否已过去 = [" + isStartupDestroyed
                    + "], 其他位置请求到数据，view是否消失 = [" + destroyed + "]"
                    + ", position = [" + positionId + "]");
        }
        // 在load1时可能发生view销毁
        if (isStartupDestroyed || destroyed) {
            shouldSkipLoad = true;
        }
        return shouldSkipLoad;
    }

    /**
     * Filters the candidates through AdDataManager.getEligibleAdInfoList, picks one at random,
     * then loads its ad data by creative id. Either field of the result may be null; callers check
     * isUsable.
     */
    private AdSelection selectAdData(int positionId, List<AdIndexInfoDB> candidates) {
        if (!CollectionUtils.isEmpty(candidates)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList size = " + candidates.size() + ". positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt dbAdIndexInfoList is null. positionId = " + positionId);
            }
        }
        List<AdIndexInfoDB> validList = AdDataManager.getEligibleAdInfoList(candidates);
        if (!CollectionUtils.isEmpty(validList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfoList size = " + validList.size() + ". positionId = " + positionId);
            }
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfoList is null. positionId = " + positionId);
            }
        }
        AdIndexInfoDB selectedIndex = randomAdInfo(validList);
        AdDataInfosBean dataInfos = null;
        if (selectedIndex != null) {
            dataInfos = AdDataManager.getS2sData(selectedIndex.getAdIdeaId());
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpt adIndexInfo is not null. positionId = " + positionId
                        + "\nadData = " + dataInfos + "\nadData.ad_data = " + (dataInfos == null ? "" : dataInfos.ad_data));
            }
        }
        return new AdSelection(selectedIndex, dataInfos);
    }

    /**
     * 当开始请求网络广告时的回调.
     *
     * @param adLoadParams 加载参数
     */
    private void notifyStartToLoad(AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onStartToLoadNetAd mLoadSessionCallback = " + sessionCallback);
        }
        // The listener may already be null after destroy, in which case the start is not reported.
        if (sessionCallback != null) {
            sessionCallback.onStart(adLoadParams);
        }
    }

    /**
     * 广告加载失败时的回调.
     *
     * @param adLoadParams    加载参数
     * @param isAdDataFailure 广告数据加载失败
     */
    private void onLoadFailed(final AdLoadParams adLoadParams, boolean isAdDataFailure) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadFailed, hasAdData = [" + adLoadParams + "], isAdDataFailure = [" + isAdDataFailure + "]");
        }
        // For the startup position every ad data failure invalidates the watchdog's supply count,
        // even when the session is already destroyed or timed out; only the listener call is
        // suppressed.
        boolean isStartupDestroyed = false;
        if (StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId())) {
            if (isAdDataFailure) {
                StartupWatchDog.getInstance().invalidateAdDataSupplyTimes();
            }
            isStartupDestroyed = StartupAdClient.getInstance().isLoadTimeout();
        }

        if (!destroyed && !isStartupDestroyed) {
            // An interrupted worker drops the notification; isInterrupted leaves the interrupt
            // flag set for the caller to see.
            if (Thread.currentThread().isInterrupted()) {
                if (DEBUG) {
                    LogUtils.w(TAG, "[AdSessionPool] onLoadFailed interrupted thread name=" + Thread.currentThread().getName());
                }
                return;
            }
            // The listener is called through DisplayUtils.runOnUiThread rather than on the network
            // or worker thread.
            DisplayUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Read at run time, so a destroy() between posting and running suppresses
                    // the callback.
                    if (sessionCallback != null) {
                        sessionCallback.onLoadFailed(adLoadParams);
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadFailed mIsDestroyed mIsDestroyed = [" + destroyed + "], isStartupDestroyed = " + "[" + isStartupDestroyed + "]");
            }
        }
    }

    /**
     * Checks only the destroyed flag and thread interruption, not the startup timeout used by
     * onLoadFailed and onLoadSuccess.
     */
    private void onCpmRenderFailed(final AdLoadParams adLoadParams) {
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed");
        }

        if (destroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed mIsDestroyed");
            }
            return;
        }
        // Interruption is read through ThreadUtils here, while onLoadFailed and onLoadSuccess read
        // it from Thread directly.
        if (ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmRenderFailed interrupted");
            }
            return;
        }
        DisplayUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sessionCallback != null) {
                    sessionCallback.onCpmRenderFailed(adLoadParams);
                }
            }
        });
    }

    /**
     * 广告加载成功的回调.
     *
     * @param adLoadParams 加载参数
     * @param adData       广告数据
     */
    private void onLoadSuccess(final AdLoadParams adLoadParams, final AdDataInfosBean adData) {
        // Suppressed when destroyed, timed out for the startup position, or on an interrupted
        // thread; otherwise the params get the creative id from the delivered data before it is
        // posted.
        int position = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess, positionId = [" + position + "], thread name = [" + Thread.currentThread().getName() + "]");
        }
        boolean isStartupDestroyed = StartupAdClient.getInstance().isCurrentPosition(adLoadParams.getPositionId()) && StartupAdClient.getInstance().isLoadTimeout();
        if (!destroyed && !isStartupDestroyed) {
            if (Thread.currentThread().isInterrupted()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess interrupted thread name=" + Thread.currentThread().getName());
                }
                return;
            }
            // Setting the idea id here keeps the params consistent with the delivered data even
            // when the caller did not set it.
            adLoadParams.setIdeaId(adData.ad_idea_id);
            DisplayUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sessionCallback != null) {
                        sessionCallback.onLoadSuccess(adLoadParams, adData);
                    }
                }
            });
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadSuccess mIsDestroyed = [" + destroyed + "], isStartupDestroyed = " + "[" + isStartupDestroyed + "]");
            }
        }
    }

    /**
     * CPM 广告命中缓存时回调
     *
     * @param adLoadParams 加载参数
     * @param position     对应广告位ID
     * @param priority     命中缓存的广告源
     * @param dataCallback CPM 回调
     */
    private void onCpmCacheHitSuccess(final AdLoadParams adLoadParams,
                                      final int position, final String priority, ICpmListener dataCallback) {
        // When destroyed or interrupted the listener is never called, so the passed CPM listener
        // never fires; to keep the load2 refresh, this method starts it itself for non-prefetch
        // params.
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess, positionId = " + adLoadParams.getPositionId());
        }
        if (destroyed || ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onCpmCacheHitSuccess interrupted，mIsDestroyed = " + destroyed);
            }
            if (!adLoadParams.isCache()) {
                startNetLoad(position);
            }
            return;
        }
        final ICpmListener listener = dataCallback;
        DisplayUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sessionCallback != null) {
                    // The listener performs the render and reports the outcome through the passed
                    // ICpmListener, which is where callers start load2.
                    sessionCallback.onCpmCacheHitSuccess(adLoadParams, position, priority, clickCallback, listener);
                }
            }
        });
    }

    /**
     * CPM 广告网络请求成功时的回调.
     *
     * @param adLoadParams 加载参数
     * @param priority     最终命中的第三方CPM广告的源标识
     */
    private void onLoadCpmSuccess(final AdLoadParams adLoadParams, final String priority) {
        // Used only after a successful third-party network load; delivers the winning source name
        // and, for non-cacheable policies, the agent that produced it.
        if (DEBUG) {
            LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess");
        }
        if (destroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess mIsDestroyed");
            }
            return;
        }
        if (ThreadUtils.isCurrentThreadInterrupted()) {
            if (DEBUG) {
                LogUtils.d(TAG, "[AdSessionPool] onLoadCpmSuccess interrupted");
            }
            return;
        }
        DisplayUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    LogUtils.i(TAG, "[onLoadCpmSuccess] mLoadSessionCallback : "
                            + sessionCallback);
                }
                if (sessionCallback != null) {
                    // Cacheable policies receive a null agent because CpmAgentManager owns theirs.
                    // The field is cleared after handover so destroyCpm2 cannot destroy an agent
                    // now held by the listener; with a null listener the agent stays until
                    // destroyCpm2.
                    sessionCallback.onLoadCpmSuccess(adLoadParams, loadOption.isCacheable() ? null : cpmAgent, priority);
                    cpmAgent = null;
                }
            }
        });
    }

    /**
     * 从本地数据库获取第三方广告的源配置信息.
     *
     * @param position 广告位ID
     * @return 广告源标识数组
     */
    private String[] getPriorityFromDB(int position) {
        // Splits the stored comma-separated priority on commas: "a,b" yields {"a", "b"}, and
        // String.split drops trailing empty entries. A missing row or empty string returns null.
        if (DEBUG) {
            LogUtils.d(TAG, "getPriorityFromDB positionId= " + position);
        }
        AdPriorityDB adPriority = AdPriorityDBManager.getByPositionId(position);
        if (adPriority != null) {
            String priority = adPriority.getPriority();
            if (!TextUtils.isEmpty(priority)) {
                if (DEBUG) {
                    LogUtils.d(TAG, "getPriorityFromDB positionId= " + position + " priority = " + priority);
                }
                String[] priorities = priority.split(",");
                return priorities;
            }
        }
        return null;
    }

    /**
     * 查询本地云广告，包括2个步骤：
     * <p>
     * 1.根据定向创意ID查询本地数据库，查到则直接返回。
     * 2.否则根据广告ID查询该广告位的广告索引，返回第一个有广告数据的广告。
     *
     * @param adLoadParams 加载的参数.
     * @param loadBean     加载结果
     * @return 广告信息
     */
    private AdDataInfosBean queryLocalAd(AdLoadParams adLoadParams, LoadBean loadBean) {
        // Precondition: the params carry a preferred pair, since load1 calls this only when
        // getPair is non-null. Returns null when neither the creative id nor any creative of the
        // ad id has stored data.
        if (DEBUG) {
            LogUtils.d(TAG,
                    "load1 onResponse 询量 positionId= " + adLoadParams.getPositionId()
                            + " adId" + adLoadParams.getAdId()
                            + " getAdIdeaId" + adLoadParams.getIdeaId()
                            + " loadBean.date " + loadBean.date);
        }

        // 根据服务端给出的定向创意ID查询本地广告数据，查到则直接返回。
        AdLoadParams.PreferredAd preferredAd = adLoadParams.getPair();
        // The creative id from the pair is tried first, matching the server's preferred creative.
        AdDataDB adDataDB = AdDataDBManager.getAdData(preferredAd.getSecond());
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onResponse 询量， queryLocalAd adDataDB = "
                    + adDataDB);
        }
        if (adDataDB != null) {
            // Stored ad data is kept as JSON and parsed back; a parse returning null falls through
            // to the ad-id search.
            AdsInfoBean adsInfoBean = JsonParser2.fromJson2(adDataDB.getAdData(), AdsInfoBean.class);
            if (adsInfoBean != null) {
                adLoadParams.setType(2);
                // The tracking lookup uses the ad and creative ids already in the params together
                // with the server's date.
                AdIndexInfoDB adIndexInfo = AdIndexInfoDBManager.getByPositionIdDateAdIdAndAdIdeaId(adLoadParams.getPositionId(),
                        loadBean.date, adLoadParams.getAdId(), adLoadParams.getIdeaId());
                if (adIndexInfo != null) {
                    AdDataManager.replaceTrackingInfo(adsInfoBean, adIndexInfo.getTrackingUrl(), adIndexInfo.getClickTrackingUrl());
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "load1 onResponse 询量 queryLocalAd adIndexInfo === null");
                    }
                }
                AdDataInfosBean adDataInfosBean = new AdDataInfosBean();
                adDataInfosBean.ad_data = adsInfoBean;
                // The creative id in the result comes from the pair, so onLoadSuccess sets that id
                // on the params.
                adDataInfosBean.ad_idea_id = preferredAd.getSecond();
                if (DEBUG) {
                    LogUtils.e(TAG, "load1 onResponse 询量，最后使用的是 ad_idea_id = "
                            + preferredAd.getSecond() + "adId " + preferredAd.getFirst() + " adDataInfosBean = " + adDataInfosBean);
                }
                return adDataInfosBean;
            }
        }

        // 没有查到定向创意对应的广告数据，根据广告ID在DB中查找广告
        List<AdIndexInfoDB> adList = AdIndexInfoDBManager.getByPositionIdDateAndAdId(
                positionId, loadBean.date, preferredAd.getFirst());

        // Entries are tried in list order and the first one with stored data wins; null entries
        // are skipped.
        if (adList != null) {
            for (AdIndexInfoDB info : adList) {
                if (DEBUG) {
                    LogUtils.e(TAG, "load1 onResponse 询量广告为空，随机从ad_id取一个展示，queryLocalAd info = " + info);
                }
                if (info != null) {
                    AdDataDB adDataDB1 = AdDataDBManager.getAdData(info.getAdIdeaId());
                    if (adDataDB1 != null && adDataDB1.getAdData() != null) {
                        adLoadParams.setType(2);
                        AdsInfoBean adsInfoBean = JsonParser2.fromJson2(adDataDB1.getAdData(), AdsInfoBean.class);
                        // Tracking URLs come from the matching index entry, so the served ad is
                        // tracked under that entry.
                        AdDataManager.replaceTrackingInfo(adsInfoBean, info.getTrackingUrl(), info.getClickTrackingUrl());
                        AdDataInfosBean adDataInfosBean = new AdDataInfosBean();
                        adDataInfosBean.ad_data = adsInfoBean;
                        adDataInfosBean.ad_idea_id = info.getAdIdeaId();
                        if (DEBUG) {
                            LogUtils.e(TAG, "load1 onResponse 询量，最后使用的是 ad_idea_id = "
                                    + info.getAdIdeaId());
                        }
                        return adDataInfosBean;
                    }
                }
            }
            if (DEBUG) {
                LogUtils.d(TAG, "load1 onResponse 询量 queryLocalAd return null");
            }

            // A non-null list with no usable entry and a null list both end in null.
            return null;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "load1 onResponse adList is null");
        }

        return null;
    }

    /**
     * Picks a random eligible index entry for the scheduled ad id and date. If its data and
     * material are cached, load1 asks the server with that preferred ad and creative; otherwise
     * load1 runs without a preference. Either way the request carries cpm type 2.
     */
    private void refreshMtCpm(AdSchedule adSchedule) {
        int positionId = adSchedule.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "refreshMtCpm . positionId = " + positionId);
        }
        // 优先使用当前广告
        List<AdIndexInfoDB> adList = AdIndexInfoDBManager.getByPositionIdDateAndAdId(positionId, adSchedule.getDate(), adSchedule.getAdId());
        // 筛选有效的广告信息
        adList = AdDataManager.getEligibleAdInfoList(adList);
        AdIndexInfoDB adIndexInfo = randomAdInfo(adList);

        AdDataInfosBean dbAdData = null;
        final AdLoadParams adLoadParams = createLoadParams(positionId).setLoadType(1);
        adLoadParams.setCpmType(2);
        // 如果有此广告信息，获取广告数据
        if (adIndexInfo != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpm adIndexInfo is not null. positionId = " + positionId);
            }
            dbAdData = AdDataManager.getS2sData(adIndexInfo.getAdIdeaId());
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpm adIndexInfo is null. positionId = " + positionId);
            }
        }
        // All four conditions must hold; a cached index entry whose material is not on disk is
        // treated as absent.
        if (adIndexInfo != null && dbAdData != null && dbAdData.ad_data != null && MaterialCacheUtils.isResourcesCached(dbAdData.ad_data)) {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpm 询量 ad_id = " + adIndexInfo.getAdId()
                        + " ad_idea_id = " + adIndexInfo.getAdIdeaId());
            }
            // The pair makes buildLoadParams send preferred_ad_id and preferred_creative_id and
            // makes getAdAction report an ASK variant.
            adLoadParams.setPair(new AdLoadParams.PreferredAd(adIndexInfo.getAdId(), adIndexInfo.getAdIdeaId()));
            adLoadParams.setAdId(adIndexInfo.getAdId());
            adLoadParams.setIdeaId(adIndexInfo.getAdIdeaId());
            adLoadParams.setAdsInfo(dbAdData.ad_data);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "refreshMtCpmrefreshMtCpm 询量 ad为空. positionId = " + positionId);
            }
        }
        load1(adLoadParams);
    }

    /**
     * Copies the policy into fresh params: isEnabled becomes the cache flag, getLimit the count,
     * getInterval the priority and isVisible the enabled flag. Load type and cpm type are left for
     * the caller to set.
     */
    private AdLoadParams createLoadParams(int positionId) {
        return new AdLoadParams()
                .setPositionId(positionId)
                .setCache(loadOption.isEnabled())
                .setCount(loadOption.getLimit())
                .setPriority(loadOption.getInterval())
                .setEnabled(loadOption.isVisible());
    }

    /**
     * 从广告列表中随机取出一个广告信息
     *
     * @param adList 广告信息列表
     * @return 符合条件的广告信息 {@link AdIndexInfoDB}
     */
    private AdIndexInfoDB randomAdInfo(List<AdIndexInfoDB> adList) {
        // The index comes from RandomUtils.getRandomInt with the list size as bound; an empty or
        // null list yields null.
        AdIndexInfoDB adIndexInfoDB = null;

        if (!CollectionUtils.isEmpty(adList)) {
            int random = RandomUtils.getRandomInt(adList.size());
            if (DEBUG) {
                LogUtils.d(TAG, "randomAdInfo random = " + random);
            }
            adIndexInfoDB = adList.get(random);
        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "randomAdInfo adIndexInfoList == empty");
            }
        }
        return adIndexInfoDB;
    }

    /**
     * 请求三方CPM广告，根据优先级列表获取对应的广告。
     *
     * @param adLoadParams 加载参数
     * @param priorityList CPM广告候选列表
     * @param timeout      超时时间
     */
    private void request3rdCpmPriority(final AdLoadParams adLoadParams, final List<String> priorityList, final double timeout) {
        // Does nothing once the session is destroyed. Otherwise the work runs at the front of the
        // display queue on one of three paths. A non-prefetch session with a cacheable policy goes
        // through CpmAgentManager. Any other non-prefetch session keeps a CpmAgent in cpmAgent.
        // A prefetch session creates a prefetch agent.
        final int position = adLoadParams.getPositionId();
        if (DEBUG) {
            LogUtils.d(TAG, "request3rdCpmPriority priority size=" + priorityList.size()
                    + " positionId = " + position);
        }

        if (destroyed) {
            if (DEBUG) {
                LogUtils.d(TAG, "request3rdCpmPriority isRunning() position = [" + adLoadParams.getPositionId() + "]");
            }
            return;
        }
        // Work is posted to the front of the display queue; the destroyed check above is made only
        // before posting, not when the runnable runs.
        DisplayUtils.runAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (!adLoadParams.isCache()) {
                    // Start_up
                    if (loadOption.isCacheable()) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告 "
                                    + " positionId = " + position);
                        }
                        // The startup path hands loading to the shared CpmAgentManager, so the
                        // session holds no agent and onLoadCpmSuccess later passes null.
                        CpmAgentManager.getInstance().startLoad(position, timeout, priorityList, clickCallback, new NoOpCpmListener() {
                            @Override
                            public void onCpmNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告 onCpmNetSuccess positionId = " + position);
                                }
                                // Type 1 marks an ad freshly loaded from the network, as in
                                // load1's download branches.
                                adLoadParams.setType(1);
                                onLoadCpmSuccess(adLoadParams, dspSchedule.getConfig().getDspName());
                            }

                            @Override
                            public void onCpmNetFailure(long errorCode) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 是开屏广告 onCpmNetFailure positionId = ["
                                            + position + "], clientUserTime = [" + errorCode + "]");
                                }
                                // Network failure is reported as an ad data failure and followed
                                // by load2, which is the load2 that load1 skipped for sale type 3.
                                onLoadFailed(adLoadParams, true);
                                startNetLoad(position);
                            }
                        });
                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 positionId = " + position);
                        }
                        // The agent is kept in cpmAgent, so that onLoadCpmSuccess can hand it to
                        // the listener or destroyCpm2 can destroy it.
                        cpmAgent = CpmAgent.createCpmAgent(position, timeout, priorityList, false, null, clickCallback, new NoOpCpmListener() {
                            @Override
                            public void onCpmNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetSuccess positionId = " + position);
                                }
                                adLoadParams.setType(1);
                                onLoadCpmSuccess(adLoadParams, dspSchedule.getConfig().getDspName());
                            }

                            @Override
                            public void onCpmNetFailure(long clientUserTime) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "request3rdCpmPriority 不是prefetch 不是开屏广告 onCpmNetFailure positionId = ["
                                            + position + "], clientUserTime = [" + clientUserTime + "]");
                                }
                                onLoadFailed(adLoadParams, true);
                                startNetLoad(position);
                            }
                        });
                        // createCpmAgent may return null, in which case nothing loads and neither
                        // listener method fires.
                        if (cpmAgent != null) {
                            cpmAgent.loadCpm();
                        }
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "request3rdCpmPriority 是prefetch positionId = " + position);
                    }

                    CpmManager cpmManager = CpmManager.getInstance();
                    // A prefetch is skipped when the position's CPM load is already running or has
                    // already succeeded, so repeat prefetches do not start parallel agents.
                    if (cpmManager.isRunning(position) || cpmManager.isSuccess(position)) {
                        return;
                    }
                    // 创建 prefetch AgentManager
                    CpmManager.getInstance().createPrefetchAgent(position, timeout, priorityList, new NoOpCpmListener() {
                        @Override
                        public void onCpmNetFailure(long clientUserTime) {
                            super.onCpmNetFailure(clientUserTime);
                            if (DEBUG) {
                                LogUtils.d(TAG, "onCpmNetFailure() called with: clientUserTime = [" + clientUserTime + "], positionId = [" + position + "]");
                            }
                        }

                        @Override
                        public void onCpmNetSuccess(DspScheduleInfo.DspSchedule dspSchedule) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "request3rdCpmPriority 是prefetch onCpmNetSuccess positionId = " + position);
                            }
                            if (dspSchedule != null && dspSchedule.getConfig() != null && !TextUtils.isEmpty(dspSchedule.getConfig().getDspName())) {
                                if (DEBUG) {
                                    LogUtils.d(TAG, "onCpmNetSuccess schedule " + dspSchedule);
                                }
                                // The source is saved only when the schedule has a config with a
                                // non-empty dsp name.
                                AdPositionStats.saveCpmPrefetch(adLoadParams, dspSchedule.getConfig().getConfigDsp(), timeout);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取请求的广告位
     *
     * @return 广告位ID.
     */
    public int getPositionId() {
        return positionId;
    }

    /**
     * 销毁CPM 广告代理类
     * <p>标记任务已销毁，如果 CpmAgent 仍存在则将其销毁.</p>
     */
    public void destroyCpm2() {
        // After this call no listener notification is delivered, and any agent still held in
        // cpmAgent is destroyed and released.
        if (DEBUG) {
            LogUtils.d(TAG, "destroyCpm() called positionId = [" + positionId + "]");
        }
        // 上层无需再响应各类回调
        destroyed = true;
        // An agent already handed over in onLoadCpmSuccess has been nulled, so only an agent that
        // never reached the listener is destroyed here.
        if (cpmAgent != null) {
            cpmAgent.destroy();
            cpmAgent = null;
        }
    }

    /**
     * 销毁广告加载任务
     *
     * @param hasDone 标识此任务是否已被加载
     */
    public void destroy(boolean hasDone) {
        // The listener is cleared first so runnables already posted find it null and skip their
        // callbacks; the CPM agent is then destroyed and the loader reference dropped. The hasDone
        // argument only appears in the log.
        if (DEBUG) {
            LogUtils.d(TAG, "destroy positionId = [" + positionId + "], runnable hasDone = [" + hasDone + "]");
        }
        sessionCallback = null;
        destroyCpm2();
        destroyed = true;
        adLoader = null;
    }

    /**
     * Pairs the index entry chosen by selectAdData with the ad data loaded for its creative id;
     * either may be null.
     */
    private class AdSelection {
        AdIndexInfoDB indexInfo;
        AdDataInfosBean dataInfo;


        public AdSelection(AdIndexInfoDB indexInfo, AdDataInfosBean dataInfo) {
            this.indexInfo = indexInfo;
            this.dataInfo = dataInfo;
        }

        /**
         * Usable only when both parts exist, the data has ad_data, and MaterialCacheUtils reports
         * its resources cached; refreshMtCpt shows an ad only from a usable selection.
         */
        public boolean isUsable() {
            return indexInfo != null && dataInfo != null
                    && dataInfo.ad_data != null
                    && MaterialCacheUtils.isResourcesCached(dataInfo.ad_data);
        }
    }
}
