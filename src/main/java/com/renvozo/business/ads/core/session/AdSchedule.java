/*
 * Records which ad or ads were scheduled for a position and sale type, stamped with the date of
 * creation. It is stored as JSON through toString and rebuilt with fromJson. isOutdated compares
 * the stamp with today's date, so a schedule from an earlier day can be detected.
 */
package com.renvozo.business.ads.core.session;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 广告分配信息
 *
 */
public class AdSchedule implements Serializable {

    private static final long serialVersionUID = -8208577811394255474L;

    // adScheduled信息生成的日期
    private String date = null;
    // 广告售卖的类型
    private int saleType = -1;
    // 广告id
    private String adId = null;
    private List<String> adIdList = null;

    private int positionId;

    private AdSchedule(int positionId, int saleType, String adId, List<String> adIdList) {
        this.positionId = positionId;
        // The constructors always take the date from TimeUtils; only setDate or a parsed JSON copy
        // can carry another value.
        this.date = TimeUtils.getCurrentDateString();
        this.saleType = saleType;
        this.adId = adId;
        this.adIdList = adIdList;
    }

    public AdSchedule(int positionId, int saleType, String adId) {
        this(positionId, saleType, adId, null);
    }

    public AdSchedule(int positionId, int saleType, List<String> adIdList) {
        this(positionId, saleType, null, adIdList);
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public List<String> getAdIdList() {
        return adIdList;
    }

    public void setAdIdList(List<String> adIdList) {
        this.adIdList = adIdList;
    }

    @Override
    public String toString() {
        return AdDataManager2.toJson(this);
    }

    static AdSchedule fromJson(String text) {
        // Empty or null text gives null without a parse attempt.
        return TextUtils.isEmpty(text) ? null : AdDataManager2.parseJson(text, AdSchedule.class);
    }


    public boolean isOutdated() {
        // A missing date counts as outdated; otherwise only an exact string match with the current
        // date keeps the schedule current, so a schedule made yesterday reports true today.
        return date == null || !date.equals(TimeUtils.getCurrentDateString());
    }

}
