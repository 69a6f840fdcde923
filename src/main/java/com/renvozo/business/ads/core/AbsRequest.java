/*
 * Abstract base for an ad request. Subclasses supply its key, tag, position id, copy and teardown.
 * This class holds shared mutable fields: page id and type, data type, brand, sale type,
 * requesting page name, exact DSP name, hb style and the load callback. toString joins these
 * fields into one string for logging.
 */
package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.callback.AdLoadCallback;

/**
 * AdRequest record what we have sent the request.
 * 用来描述广告需求的对象，包含广告需求相关的信息
 *
 */

public abstract class AbsRequest {

    private String pageId; //广告位id

    /**
     * Defaults to "1". Only subclasses or same-package code can change it, because setPageType is
     * protected.
     */
    private String pageType = "1"; //广告位type

    /**
     * Stays -1 until setDataType is called.
     */
    private int dataType = -1;  //广告类型
    private String brand = "mt_brand";
    /**
     * Public, so it can be set directly as well as through setSaleType. It starts as an empty
     * string, not null.
     */
    public String saleType = ""; //销售方式
    /**
     * Public with a setter but no getter here, so readers use the field directly. It is null until
     * set.
     */
    public String classPathName;   //拉取广告的页面名

    private String dspExactName;
    /**
     * Set only through the protected setAdLoadCallback, so just subclasses or same-package code
     * attach a callback. It is null until then.
     */
    private AdLoadCallback adLoadCallback;

    private int hbStyle = 0;

    /**
     * 广告请求的key
     */
    public abstract String getKey();

    /**
     * 广告请求的TAG
     */
    public abstract String getTag();

    /**
     * 广告请求的销毁
     */
    public abstract void destroy();

    /**
     * Each subclass decides what the returned request carries over from this one.
     */
    public abstract AbsRequest copy();


    /**
     * 广告位id
     */
    public abstract int getPositionId();

    public int getHbStyle() {
        return hbStyle;
    }

    public void setHbStyle(int hbStyle) {
        this.hbStyle = hbStyle;
    }

    public String getDspExactName() {
        return dspExactName;
    }

    public void setDspExactName(String dspExactName) {
        this.dspExactName = dspExactName;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    protected void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public AdLoadCallback getAdLoadCallback() {
        return adLoadCallback;
    }

    protected void setAdLoadCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setClassPathName(String classPathName) {
        this.classPathName = classPathName;
    }

    @Override
    public String toString() {
        return "AbsRequest{" +
                "mPageId='" + pageId + '\'' +
                ", mPageType='" + pageType + '\'' +
                ", mDataType=" + dataType +
                 brand + '\'' +
                ", saleType='" + saleType + '\'' +
                ", mClassPathName='" + classPathName + '\'' +
                ", dspExactName='" + dspExactName + '\'' +
                ", hbStyle=" + hbStyle +
                '}';
    }
}
