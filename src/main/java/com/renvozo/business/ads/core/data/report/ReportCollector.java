/*
 * Sends analytics entities of many kinds down one shared path. Each public method logs the entity
 * when debugging is on, passes it to fillCommonInfo, and then hands it to
 * StatisticsImpl.getInstance().visit. fillCommonInfo copies the stored region onto the entity,
 * calls onStart on the statistics instance, and records a report count for BigDataEntity instances
 * that ask for one. Because the region fields are set before visit, the visited entity already
 * carries city, country and province whenever a region is stored. The class keeps no state of its
 * own between calls.
 */
package com.renvozo.business.ads.core.data.report;

import com.renvozo.business.ads.analytics.StatisticsImpl;
import com.renvozo.business.ads.analytics.entity.BaseEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AdPreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.AnyBigDataEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.BigDataEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ClickEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.LaunchEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PlayEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PreImpressionEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.PvEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.RefreshEntity;
import com.renvozo.business.ads.analytics.bigdata.entity.ViewImpressionEntity;
import com.renvozo.business.ads.analytics.entity2.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.entity2.DspEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.entity2.MaterialEntity;
import com.renvozo.business.ads.analytics.entity2.PreloadEntity;
import com.renvozo.business.ads.analytics.entity2.SettingEntity;
import com.renvozo.business.ads.analytics.entity2.WidthAndHeightNotObtainEntity;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.cache.AdReportCountCache;
import com.renvozo.business.ads.common.LogUtils;

/**
 * 上报收集类
 */
public class ReportCollector {
    /**
     * Log tag. Inside this class the bare name ReportCollector in an expression resolves to this
     * field rather than the class, because Java prefers a variable when a name could be either.
     */
    public static final String ReportCollector = "ReportCollector";
    /**
     * Captured once when the class is initialized; every debug check below uses this captured
     * value.
     */
    protected static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 填充地区信息，需要时记录上报次数
     */
    static void fillCommonInfo(BaseEntity entity) {
        // The region comes from the settings manager. When none is stored, the entity's city,
        // country and province stay as they were.
        SettingsBean.RegionBean lastRegion = AdDataManager2.SettingsManager.getRegion();
        // A null entity throws NullPointerException here whenever a region exists.
        if (lastRegion != null) {
            entity.city = lastRegion.getCity();
            entity.country = lastRegion.getCountry();
            entity.province = lastRegion.getProvince();
        }
        // Runs on every report, after the region is filled and before any count is recorded.
        StatisticsImpl.getInstance().onStart();
        // Only BigDataEntity instances whose isNeedRecordCount flag is true are counted; other
        // BaseEntity types, and entities with the flag off, pass through uncounted. isInstance
        // returns false for null, so the cast below never sees a null.
        if (BigDataEntity.class.isInstance(entity)) {
            BigDataEntity bigDataEntity = (BigDataEntity) entity;
            if (bigDataEntity.isNeedRecordCount) {
                AdReportCountCache.addAdReportCount2(bigDataEntity);
            }
        }
    }

    /**
     * launch2 应用程序启动
     *
     * @param entity LaunchEntity
     */
    public static void launch2(LaunchEntity entity) {
        // The log text drops the trailing digit of the method name (launch instead of launch2), as
        // the other methods here do, so log searches need the short name.
        if (DEBUG) {
            LogUtils.d(ReportCollector, "launch() called with: entity = [" + entity + "]");
        }
        // The common fill runs before visit, so the report count is already recorded even if visit
        // then throws.
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * PV页面访问
     *
     * @param entity PvEntity
     */
    public static void pv2(PvEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "pv() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 广告预展示的Entity
     *
     * @param entity AdPreImpressionEntity
     */
    public static void adPreImp2(AdPreImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "adPreImp() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        // adPreImp2 and preImp2 below take different entity types but follow identical steps.
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 预展示的Entity
     *
     * @param entity PreImpressionEntity
     */
    public static void preImp2(PreImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "preImp() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 广告展示
     *
     * @param entity ImpressionEntity
     */
    public static void imp2(ImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "imp() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        // imp2 is reached from SdkReporter.uploadAdPvImp once the impression has its page,
        // network, sale and load-type fields set.
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 广告点击
     *
     * @param entity ClickEntity
     */
    public static void click2(ClickEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "click() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        // click2 is reached from SdkReporter.uploadAdClick, whose load type is only ever realtime
        // or cache_Normal.
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 广告请求
     *
     * @param entity LoadEntity
     */
    public static void load3(LoadEntity entity) {
        if (DEBUG) {
            // The log label drops the 3 of load3 and reads load().
            LogUtils.d(ReportCollector, "load() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * dsp请求
     *
     * @param entity DspEntity
     */
    public static void dsp2(DspEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "dsp() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        // The dsp, setting, preload and material reports differ from the others only in entity
        // type and log label.
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 拉取配置文件
     *
     * @param entity SettingEntity
     */
    public static void setting2(SettingEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "setting() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 预加载，接口
     *
     * @param entity PreloadEntity
     */
    public static void preload2(PreloadEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "preload() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * 物料下载
     *
     * @param entity MaterialEntity
     */
    public static void material2(MaterialEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "material() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * damageIdea2
     *
     * @param entity DamageIdeaEntity
     */
    public static void damageIdea2(DamageIdeaEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "damageIdea() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * installPackage2
     *
     * @param entity InstallPackageEntity
     */
    public static void installPackage2(InstallPackageEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "installPackage() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * widthHeightNotObtain2
     *
     * @param entity WidthAndHeightNotObtainEntity
     */
    public static void widthAndHeightNotObtain2(WidthAndHeightNotObtainEntity entity) {
        if (DEBUG) {
            // The log label widthHeightNotObtain() is shorter than both the method name and the
            // entity name.
            LogUtils.d(ReportCollector, "widthHeightNotObtain() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * viewImpression2
     *
     * @param entity ViewImpressionEntity
     */
    public static void viewImpression2(ViewImpressionEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "viewImpression() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * play2
     *
     * @param entity PlayEntity
     */
    public static void play2(PlayEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "play() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * refresh2
     *
     * @param entity RefreshEntity
     */
    public static void refresh2(RefreshEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "refresh() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        StatisticsImpl.getInstance().visit(entity);
    }

    /**
     * anyBig2
     *
     * @param entity AnyBigDataEntity
     */
    public static void anyBig2(AnyBigDataEntity entity) {
        if (DEBUG) {
            LogUtils.d(ReportCollector, "anyBig() called with: entity = [" + entity + "]");
        }
        fillCommonInfo(entity);
        // Whether this entity is counted depends only on the BigDataEntity check and flag in
        // fillCommonInfo.
        StatisticsImpl.getInstance().visit(entity);
    }
}
