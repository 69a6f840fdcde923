/*
 * Mutable, chainable holder for one ad's identity and reporting data: position id, DSP name, sale
 * type, ad id, idea id and a ReportInfoBean. Each setter returns this, so the calls can be
 * chained, and no value is validated.
 */
package com.renvozo.business.ads.meitu.data;

import com.renvozo.business.ads.common.TrackedApi;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;

/**
 * 广告参数，包含广告详细数据
 */
public class AdParams {
    /* 广告位 id */
    private int mPositionId = -1;
    /* 广告平台名称 */
    private String mDspName;
    /* 售卖类型 */
    private int mSaleType;
    /* 广告 id */
    private String mAdId = "";
    /* 广告创意 id */
    private String mIdeaId = "";

    /* 广告上报信息 */
    private ReportInfoBean mReportInfo = null;

    /**
     * Empty string rather than null until setAdId is called, unless null is passed to it.
     */
    public String getAdId() {
        return mAdId;
    }

    /**
     * Unlike the ad id and idea id, this is null until it is set.
     */
    public String getDspName() {
        return mDspName;
    }

    /**
     * Empty string until set, like the ad id.
     */
    public String getIdeaId() {
        return mIdeaId;
    }

    /**
     * 0 when never set, because the field has no initializer.
     */
    public int getSaleType() {
        return mSaleType;
    }

    /**
     * Null until setReportInfo is called.
     */
    public ReportInfoBean getReportInfo() {
        return mReportInfo;
    }

    @TrackedApi
    public AdParams setAdId(String mAdId) {
        this.mAdId = mAdId;
        return this;
    }

    @TrackedApi
    public AdParams setIdeaId(String mIdeaId) {
        this.mIdeaId = mIdeaId;
        return this;
    }

    /**
     * -1 until set, so an object whose position was never given reads -1 rather than 0.
     */
    public int getPositionId() {
        return mPositionId;
    }

    @TrackedApi
    public AdParams setPositionId(int positionId) {
        mPositionId = positionId;
        return this;
    }

    @TrackedApi
    public AdParams setReportInfo(ReportInfoBean reportInfo) {
        this.mReportInfo = reportInfo;
        return this;
    }

    @TrackedApi
    public AdParams setDspName(String dspName) {
        this.mDspName = dspName;
        return this;
    }

    @TrackedApi
    public AdParams setSaleType(int saleType) {
        this.mSaleType = saleType;
        return this;
    }

    @Override
    public String toString() {
        // Includes all six fields; null values print as the text null, and the report info uses
        // its own toString.
        return "AdParams{" +
                "mPositionId=" + mPositionId +
                ", mDspName='" + mDspName + '\'' +
                ", mSaleType=" + mSaleType +
                ", mAdId='" + mAdId + '\'' +
                ", mIdeaId='" + mIdeaId + '\'' +
                ", mReportInfo=" + mReportInfo +
                '}';
    }
}
