/*
 * Holds one daily ad record made of a key, a date string and a position id, with a copy factory
 * and equality keyed only on mainKey.
 */
package com.renvozo.business.ads.core.data.bean;

public class AdDailyDB {
    private String mainKey;
    private String date;
    private int positionId;

    public AdDailyDB(String mainKey, String date, int positionId) {
        this.mainKey = mainKey;
        this.date = date;
        this.positionId = positionId;
    }

    public AdDailyDB() {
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

    /**
     * Builds a new instance field by field; a null argument throws NullPointerException.
     */
    public static AdDailyDB copy(AdDailyDB ad) {
        return new AdDailyDB(ad.getMainKey(), ad.getDate(), ad.getPositionId());
    }

    /**
     * Only mainKey counts, so records that differ only in date or positionId are equal; hashCode
     * likewise hashes only mainKey and gives 0 when it is null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdDailyDB)) {
            return false;
        }
        AdDailyDB adIndexInfoDB = (AdDailyDB) o;
        return mainKey != null ? mainKey.equals(adIndexInfoDB.mainKey) : adIndexInfoDB.mainKey == null;
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }
}
