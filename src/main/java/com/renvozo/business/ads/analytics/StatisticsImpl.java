/*
 * Singleton dispatcher that takes each analytics event and forwards it to an internal list of
 * listener visitors, an EventCollector and a LocalStatistics. init2 copies the caller's settings
 * into static fields of other classes, builds the listener list and starts the realtime and batch
 * report threads. Every onStart and visit call first blocks in awaitInitialized until
 * initListeners has run, so events fired from other threads before init2 wait instead of meeting a
 * null list. The initialized flag and listener list are shared across threads and coordinated
 * through the lock monitor's wait and notifyAll.
 */
package com.renvozo.business.ads.analytics;

import android.content.Context;
import android.util.Log;

import com.renvozo.business.ads.analytics.cloud.LocalStatistics;
import com.renvozo.business.ads.analytics.cloud.SdkInitializer;
import com.renvozo.business.ads.analytics.cloud.TestConfig;
import com.renvozo.business.ads.analytics.core.AdAction;
import com.renvozo.business.ads.analytics.core.DeviceUtils2;
import com.renvozo.business.ads.analytics.core.EventVisitor;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.LaunchEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PlayEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.RefreshEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.entity2.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.entity2.DspEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.entity2.MaterialEntity;
import com.renvozo.business.ads.analytics.entity2.PreloadEntity;
import com.renvozo.business.ads.analytics.entity2.SettingEntity;
import com.renvozo.business.ads.analytics.entity2.WidthAndHeightNotObtainEntity;
import com.renvozo.business.ads.analytics.report.BatchReportThread;
import com.renvozo.business.ads.analytics.report.RealtimeReportThread;
import com.renvozo.business.ads.analytics.request.EventCollector;
import com.renvozo.business.ads.analytics.request.ServerConfig;
import com.renvozo.business.ads.common.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计实现类，将各类统计事件分发给内部的各个监听者
 */
public class StatisticsImpl extends EventVisitor {
    public static final String TAG = "StatisticsImpl";
    /**
     * Follows LogUtils.enabled and gates the parameter dump in init2 and the exception log in
     * awaitInitialized.
     */
    protected static final boolean DEBUG = LogUtils.enabled;
    //上下文
    private static Context appContext;
    /**
     * Set to true only inside initListeners while holding lock; awaitInitialized reads it once
     * without the lock as a fast path.
     */
    private boolean initialized;
    // 线程锁
    private Object lock = new Object();
    /**
     * Null until init2; then holds the collector followed by the local statistics, so every event
     * reaches the collector first.
     */
    private List<EventVisitor> listeners;

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        private static StatisticsImpl INSTANCE = new StatisticsImpl();
    }

    private StatisticsImpl() {
    }

    public static StatisticsImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取上下文
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * SDK初始化
     *
     * @param context                应用上下文
     * @param appKey                 应用AppKey
     * @param password               密码
     * @param publicKey              公钥
     * @param channel                业务方应用渠道号
     * @param accessSdkVersion       接入使用的sdk版本名
     * @param host                   接入使用的服务端地址
     * @param isForTestEnvironment   是否为测试环境
     * @param isAutoTestForBigData   是否为大数据自测试模式
     */
    public void init2(Context context, String appKey, String password, 
                      String publicKey, String channel, String accessSdkVersion,
                      String host, boolean isForTestEnvironment,
                      boolean isAutoTestForBigData) {
        if (DEBUG) {
            // The password is replaced by *** so it never reaches the debug log.
            LogUtils.d(TAG, "init() called with: context = [" + context + "], appKey = [" + appKey
                    + "], password = [***], publicKey = [" + publicKey + "], channel = ["
                    + channel
                    + "], accessSdkVersion = [" + accessSdkVersion + "], host = ["
                    + host + "], isForTestEnvironment = [" + isForTestEnvironment
                    + "], isAutoTestForBigData = [" + isAutoTestForBigData + "]");
        }
        Log.i("mt_business_ana", BuildInfo.VERSION_NAME_SNAPSHOT);

        // These settings go into static fields shared by the whole process, so a second init2 call
        // overwrites them.
        appContext = context;
        ServerConfig.BASE_URL = host;
        TestConfig.useRabbitHost = isForTestEnvironment;
        TestConfig.testMode = isAutoTestForBigData;

        //初始化广告平台SDK标识参数
        AdAction.setAppKey(appKey);
        AdAction.setPassword(password);
        AdAction.setPublicKey(publicKey);
        AdAction.setChannel(channel);
        AdAction.setSdkVersion(accessSdkVersion);

        // Runs before the report threads start and wakes any thread already blocked waiting for
        // initialization.
        initListeners();
        // With mock time enabled the report threads are never started, but events are still
        // forwarded to the listeners.
        if (!DeviceUtils2.mockTimeEnabled) {
            // Thread.start throws if called twice, so checking for NEW lets repeated init2 calls
            // skip the start; a thread that has terminated is not started again.
            if (RealtimeReportThread.getInstance().getState() == Thread.State.NEW) {
                RealtimeReportThread.getInstance().start();
            }
            if (BatchReportThread.getInstance().getState() == Thread.State.NEW) {
                BatchReportThread.getInstance().start();
            }
        }
    }

    private void initListeners() {
        synchronized (lock) {
            // A repeated init2 keeps the existing list and its listener instances; a new list is
            // built only when it is null or empty.
            if (listeners == null || listeners.size() == 0) {
                EventCollector collector = new EventCollector();
                LocalStatistics localStatistics = new LocalStatistics();
                listeners = new ArrayList<>();
                listeners.add(collector);
                listeners.add(localStatistics);
            }
            // Flag and notifyAll happen under the same lock that waiters hold, so no waiter can
            // check the flag and then miss the wake-up.
            initialized = true;
            lock.notifyAll();
        }
    }

    /**
     * 初始化内部一些sdk
     */
    public void initSdk() {
        // Expects init2 to have run first, since appContext is only set there; called earlier, it
        // passes null and onStart then blocks until init2 runs.
        if (!DeviceUtils2.mockTimeEnabled) {
            SdkInitializer.requestCloudInfo(appContext);
            onStart();
        }
    }

    @Override
    public void onStart() {
        // The superclass hook runs before the wait, so it is never delayed by missing
        // initialization.
        super.onStart();
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void visit(ImpressionEntity entity) {
        // Every visit override follows this order: superclass hook, block until listeners exist,
        // then hand the same entity to each listener in list order.
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(ClickEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(PvEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(AdPvEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(AdPreImpressionEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(PreImpressionEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(LaunchEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(LoadEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(SettingEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(PreloadEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(MaterialEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(DspEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(DamageIdeaEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(InstallPackageEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(WidthAndHeightNotObtainEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(AnyBigDataEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(PlayEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(ViewImpressionEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    @Override
    public void visit(RefreshEntity entity) {
        super.visit(entity);
        awaitInitialized();
        for (EventVisitor listener : listeners) {
            listener.visit(entity);
        }
    }

    /**
     * Returns at once once initialized; otherwise parks on lock until initListeners sets the flag
     * and calls notifyAll.
     */
    private void awaitInitialized() {
        if (!initialized) {
            synchronized (lock) {
                // The loop rechecks the flag after every wake-up, so a spurious wake-up or an
                // interrupt never lets the caller through early.
                while (!initialized) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        if (DEBUG) {
                            LogUtils.printException(e);
                        }
                    }
                }
            }
        }
    }
}
