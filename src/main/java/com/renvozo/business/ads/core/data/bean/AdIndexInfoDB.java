/*
 * Describes one ad's index entry: its key, date, position, ad and creative ids, sale type, daily
 * flag, show time, network id and two tracking URLs. Unlike the other beans in this package,
 * equality compares all eleven fields, so two entries with the same mainKey but any differing
 * field are distinct. hashCode mixes the same eleven fields, so equal objects hash alike. copy
 * builds a field-by-field duplicate through the full constructor.
 */
package com.renvozo.business.ads.core.data.bean;

public class AdIndexInfoDB {
    private String mainKey;
    private String date;
    private int positionId;
    private String adId;
    private String adIdeaId;
    private int adSaleType;
    private int isDailyAd;
    private String showTime;
    private String adNetworkId;
    private String trackingUrl;
    private String clickTrackingUrl;

    /**
     * Arguments follow the field declaration order, and callers such as copy must pass them in
     * exactly this order; several adjacent parameters share a type, so a swap would still compile.
     */
    public AdIndexInfoDB(String mainKey, String date, int positionId, String adId, String adIdeaId, int adSaleType,
            int isDailyAd, String showTime, String adNetworkId, String trackingUrl, String clickTrackingUrl) {
        this.mainKey = mainKey;
        this.date = date;
        this.positionId = positionId;
        this.adId = adId;
        this.adIdeaId = adIdeaId;
        this.adSaleType = adSaleType;
        this.isDailyAd = isDailyAd;
        this.showTime = showTime;
        this.adNetworkId = adNetworkId;
        this.trackingUrl = trackingUrl;
        this.clickTrackingUrl = clickTrackingUrl;
    }

    /**
     * Leaves every string null and every int 0 until setters fill them.
     */
    public AdIndexInfoDB() {
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdIdeaId() {
        return adIdeaId;
    }

    public void setAdIdeaId(String adIdeaId) {
        this.adIdeaId = adIdeaId;
    }

    public int getAdSaleType() {
        return adSaleType;
    }

    public void setAdSaleType(int adSaleType) {
        this.adSaleType = adSaleType;
    }

    public int getIsDailyAd() {
        return isDailyAd;
    }

    public void setIsDailyAd(int isDailyAd) {
        this.isDailyAd = isDailyAd;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public void setAdNetworkId(String adNetworkId) {
        this.adNetworkId = adNetworkId;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public void setClickTrackingUrl(final String clickTrackingUrl) {
        this.clickTrackingUrl = clickTrackingUrl;
    }

    /**
     * Passes the getters in constructor order; if a field is added, both this call and the
     * constructor must grow together or the copy drops it.
     */
    public static AdIndexInfoDB copy(AdIndexInfoDB ad) {
        return new AdIndexInfoDB(ad.getMainKey(), ad.getDate(), ad.getPositionId(), ad.getAdId(), ad.getAdIdeaId(),
                ad.getAdSaleType(), ad.getIsDailyAd(), ad.getShowTime(), ad.getAdNetworkId(), ad.getTrackingUrl(),
                ad.getClickTrackingUrl());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison, rather than instanceof as in the sibling beans, means a
        // subclass instance never equals an AdIndexInfoDB, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AdIndexInfoDB that = (AdIndexInfoDB) o;
        // The three int fields are compared directly. Each string after them uses a null-safe test
        // in which two nulls match and null never matches a non-null value.
        if (positionId != that.positionId) {
            return false;
        }
        if (adSaleType != that.adSaleType) {
            return false;
        }
        if (isDailyAd != that.isDailyAd) {
            return false;
        }
        if (mainKey != null ? !mainKey.equals(that.mainKey) : that.mainKey != null) {
            return false;
        }
        if (date != null ? !date.equals(that.date) : that.date != null) {
            return false;
        }
        if (adId != null ? !adId.equals(that.adId) : that.adId != null) {
            return false;
        }
        if (adIdeaId != null ? !adIdeaId.equals(that.adIdeaId) : that.adIdeaId != null) {
            return false;
        }
        if (showTime != null ? !showTime.equals(that.showTime) : that.showTime != null) {
            return false;
        }
        if (adNetworkId != null ? !adNetworkId.equals(that.adNetworkId) : that.adNetworkId != null) {
            return false;
        }
        if (trackingUrl != null ? !trackingUrl.equals(that.trackingUrl) : that.trackingUrl != null) {
            return false;
        }
        return clickTrackingUrl != null ? clickTrackingUrl.equals(that.clickTrackingUrl) : that.clickTrackingUrl
                == null;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, with 0 for
        // a null string. For example, with mainKey and date null and positionId 5, the value is 5
        // after the positionId step, and each later null or zero field multiplies it by 31 again,
        // letting int overflow wrap.
        int result = mainKey != null ? mainKey.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + positionId;
        result = 31 * result + (adId != null ? adId.hashCode() : 0);
        result = 31 * result + (adIdeaId != null ? adIdeaId.hashCode() : 0);
        result = 31 * result + adSaleType;
        result = 31 * result + isDailyAd;
        result = 31 * result + (showTime != null ? showTime.hashCode() : 0);
        result = 31 * result + (adNetworkId != null ? adNetworkId.hashCode() : 0);
        result = 31 * result + (trackingUrl != null ? trackingUrl.hashCode() : 0);
        result = 31 * result + (clickTrackingUrl != null ? clickTrackingUrl.hashCode() : 0);
        return result;
    }

    /**
     * Lists all eleven fields, including both tracking URLs, in declaration order.
     */
    @Override
    public String toString() {
        return "AdIndexInfoDB{" +
                "mainKey='" + mainKey + '\'' +
                ", date='" + date + '\'' +
                ", positionId=" + positionId +
                ", adId='" + adId + '\'' +
                ", adIdeaId='" + adIdeaId + '\'' +
                ", adSaleType=" + adSaleType +
                ", isDailyAd=" + isDailyAd +
                ", showTime='" + showTime + '\'' +
                ", adNetworkId='" + adNetworkId + '\'' +
                ", trackingUrl='" + trackingUrl + '\'' +
                ", clickTrackingUrl='" + clickTrackingUrl + '\'' +
                '}';
    }
}
