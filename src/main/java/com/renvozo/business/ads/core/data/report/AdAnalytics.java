/*
 * Builds analytics entities for ad-flow events and hands each one to the matching ReportCollector
 * method. The events are preload, load or DSP requests, settings, material, installed packages,
 * broken resources and exposure. Most methods record the elapsed time since the caller's start
 * time, the error code, the current time as log_time, and the launch type from
 * AdDataManager2.HotStartupTracker. When an AdsInfoBean with report_info is given, its join,
 * score, cost and entity-type fields, and in most methods the owner id, are copied in; otherwise
 * this class leaves them unset. Each public method ends in exactly one ReportCollector call and
 * returns nothing.
 */
package com.renvozo.business.ads.core.data.report;

import android.support.annotation.Nullable;

import com.renvozo.business.ads.analytics.core.AdAction.ApiName;
import com.renvozo.business.ads.analytics.entity2.ServerEntity;
import com.renvozo.business.ads.analytics.entity2.DamageIdeaEntity;
import com.renvozo.business.ads.analytics.entity2.DspEntity;
import com.renvozo.business.ads.analytics.entity2.InstallPackageEntity;
import com.renvozo.business.ads.analytics.entity2.LoadEntity;
import com.renvozo.business.ads.analytics.entity2.MaterialEntity;
import com.renvozo.business.ads.analytics.entity2.PreloadEntity;
import com.renvozo.business.ads.analytics.entity2.SettingEntity;
import com.renvozo.business.ads.analytics.entity2.WidthAndHeightNotObtainEntity;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;

public final class AdAnalytics {

    private static String TAG = "Report";
    private static final boolean DEBUG = LogUtils.enabled;

    private AdAnalytics() {
    }

    /**
     * Elapsed time is measured up to this call, so it includes any delay between the response
     * arriving and the report being made.
     */
    public static void reportPreload2(long requestStartTime, int errorCode, AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportPreload() called with: startTime = [" + requestStartTime + "], errorCode = [" + errorCode + "], adsInfoBean = [" + adsInfoBean + "]");
        }
        long requestEndTime = System.currentTimeMillis();
        PreloadEntity attribute = new PreloadEntity();
        // For example, a start of 1000 and an end of 1350 give client_use_time "350". The end
        // comes from System.currentTimeMillis, so the start must come from the same clock.
        attribute.client_use_time = String.valueOf(requestEndTime - requestStartTime);
        attribute.error_code = errorCode;
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.log_time = String.valueOf(requestEndTime);
        // Preload copies no owner id, unlike the load and CPM reports.
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }

        ReportCollector.preload2(attribute);
    }

    /**
     * A DSP request is recorded as a DspEntity and sent through dsp2. Every other ApiName becomes
     * a LoadEntity tagged with the enum's value and goes to load3.
     */
    public static void reportLoad2(ApiName adActionEnum, String adTag, int position, long requestStartTime, String uploadSaleType, int errorCode, @Nullable AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportLoad() called with: adActionEnum = [" + adActionEnum + "], adTag = [" + adTag + "], position = [" + position + "], startTime = [" + requestStartTime + "], uploadSaleType = [" + uploadSaleType + "], errorCode = [" + errorCode + "], adsInfoBean = [" + adsInfoBean + "]");
        }

        long requestEndTime = System.currentTimeMillis();
        ServerEntity attribute;
        // Both branches produce a ServerEntity, so the shared fields below are set only once; the
        // type chosen here must match the cast at the end.
        if (adActionEnum == ApiName.DSP) {
            attribute = new DspEntity();
        } else {
            attribute = new LoadEntity(adActionEnum.getValue());
        }
        attribute.ad_network_id = adTag;
        attribute.ad_position_id = String.valueOf(position);
        attribute.client_use_time = String.valueOf(requestEndTime - requestStartTime);
        attribute.error_code = errorCode;
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.sale_type = uploadSaleType;
        attribute.log_time = String.valueOf(requestEndTime);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        // The casts hold only because the same test chose the entity type above.
        if (adActionEnum == ApiName.DSP) {
            ReportCollector.dsp2((DspEntity) attribute);
        } else {
            ReportCollector.load3((LoadEntity) attribute);
        }
    }

    /**
     * Same flow as reportLoad2, except that the sale type is always "cpm" and the start time comes
     * before the position in the parameter list.
     */
    public static void reportCpm2(ApiName adActionEnum, String adTag, long requestStartTime, int position, int errorCode, AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportCpm() called with: adActionEnum = [" + adActionEnum + "], adTag = [" + adTag + "], startTime = [" + requestStartTime + "], position = [" + position + "], errorCode = [" + errorCode + "], adsInfoBean = [" + adsInfoBean + "]");
        }
        final String CPM_VALUE = "cpm";

        long requestEndTime = System.currentTimeMillis();
        ServerEntity attribute;
        if (adActionEnum == ApiName.DSP) {
            attribute = new DspEntity();
        } else {
            attribute = new LoadEntity(adActionEnum.getValue());
        }
        attribute.ad_network_id = adTag;
        attribute.ad_position_id = String.valueOf(position);
        attribute.client_use_time = String.valueOf(requestEndTime - requestStartTime);
        attribute.error_code = errorCode;
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.sale_type = CPM_VALUE;
        attribute.log_time = String.valueOf(requestEndTime);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        if (adActionEnum == ApiName.DSP) {
            ReportCollector.dsp2((DspEntity) attribute);
        } else {
            ReportCollector.load3((LoadEntity) attribute);
        }
    }

    /**
     * A settings report carries only the join id passed in, with no network, position or sale-type
     * fields.
     */
    public static void reportSetting2(long requestStartTime, int errorCode, String adJoinID) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportSetting() called with: startTime = [" + requestStartTime + "], errorCode = [" + errorCode + "], adJoinID = [" + adJoinID + "]");
        }
        long requestEndTime = System.currentTimeMillis();
        SettingEntity attribute = new SettingEntity();
        attribute.client_use_time = String.valueOf(requestEndTime - requestStartTime); //耗时
        attribute.error_code = errorCode;
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.log_time = String.valueOf(requestEndTime);
        attribute.ad_join_id = adJoinID;

        ReportCollector.setting2(attribute);
    }

    /**
     * Elapsed time runs to receiveMaterialTime rather than to now, while log_time is still the
     * current time. For example, a start of 1000, material at 1800 and the report at 2000 give
     * client_use_time "800" and log_time "2000".
     */
    public static void reportMaterial2(String adTag, int position, long requestStartTime, long receiveMaterialTime, String uploadSaleType, AdsInfoBean adsInfoBean, int errorCode) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportMaterial() called with: adTag = [" + adTag + "], position = [" + position + "], startTime = [" + requestStartTime + "], uploadSaleType = [" + uploadSaleType + "], adsInfoBean = [" + adsInfoBean + "], errorCode = [" + errorCode + "] endTime = [" + receiveMaterialTime + "] end - start = " + (receiveMaterialTime - requestStartTime));
        }

        long requestEndTime = System.currentTimeMillis();
        MaterialEntity attribute = new MaterialEntity();
        attribute.ad_network_id = adTag;
        attribute.ad_position_id = String.valueOf(position);
        attribute.client_use_time = String.valueOf(receiveMaterialTime - requestStartTime);
        attribute.error_code = errorCode;
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.sale_type = uploadSaleType;
        attribute.log_time = String.valueOf(requestEndTime);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            // The position from report_info overrides the position argument whenever report_info
            // is present.
            attribute.ad_position_id = adsInfoBean.report_info.ad_position_id;
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        ReportCollector.material2(attribute);
    }

    /**
     * The error code and launch type are fixed here rather than taken from the caller or the
     * startup tracker, and no log_time is set.
     */
    public static void reportInstallPackage2(long requestStartTime, String installPackageList) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportInstallPackage() called with: startTime = [" + requestStartTime + "], installPackageListCode = [" + installPackageList + "]");
        }

        long requestEndTime = System.currentTimeMillis();
        InstallPackageEntity attribute = new InstallPackageEntity();
        attribute.error_code = 200;
        attribute.launch_type = 1;
        attribute.install_package_list = installPackageList;
        attribute.client_use_time = String.valueOf(requestEndTime - requestStartTime);
        ReportCollector.installPackage2(attribute);
    }

    /**
     * No elapsed time or error code is recorded for a broken resource; log_time is the moment of
     * the report.
     */
    public static void reportBrokenResource3(int position, String adNetworkId, String uploadSaleType, @Nullable AdsInfoBean adsInfoBean) {
        if (DEBUG) {
            LogUtils.debug(TAG, "reportBrokenResource() called with: position = [" + position + "], adNetworkId = [" + adNetworkId + "], saleType = [" + uploadSaleType + "], adsInfoBean = [" + adsInfoBean + "]");
        }

        DamageIdeaEntity attribute = new DamageIdeaEntity();
        attribute.ad_network_id = adNetworkId;
        attribute.ad_position_id = String.valueOf(position);
        attribute.launch_type = AdDataManager2.HotStartupTracker.getStartupType();
        attribute.sale_type = uploadSaleType;
        long requestEndTime = System.currentTimeMillis();
        attribute.log_time = String.valueOf(requestEndTime);
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        ReportCollector.damageIdea2(attribute);
    }

    /**
     * Only report_info fields are set here, and ad_type is copied in no other method. With a null
     * bean or null report_info, an entity with none of these fields set is still sent.
     */
    public static void reportAdExposure(AdsInfoBean adsInfoBean) {
        WidthAndHeightNotObtainEntity attribute = new WidthAndHeightNotObtainEntity();
        if (adsInfoBean != null && adsInfoBean.report_info != null) {
            attribute.ad_position_id = adsInfoBean.report_info.ad_position_id;
            attribute.ad_join_id = adsInfoBean.report_info.ad_join_id;
            attribute.ad_type = adsInfoBean.report_info.ad_type;
            attribute.ad_owner_id = adsInfoBean.report_info.ad_owner_id;
            attribute.ad_score = adsInfoBean.report_info.ad_score;
            attribute.ad_cost = adsInfoBean.report_info.ad_cost;
            attribute.ad_entity_type = adsInfoBean.report_info.ad_entity_type;
        }
        ReportCollector.widthAndHeightNotObtain2(attribute);
    }
}
