/*
 * Carries one cached ad payload under mainKey: a creative id, an expiry value, the ad data as a
 * string and a video duration. copy clones it field by field, and equals and hashCode compare
 * mainKey alone, so two payloads under the same key stand in for each other in sets and map keys.
 */
package com.renvozo.business.ads.core.data.bean;

public class AdDataDB {

    private String mainKey;
    private String adIdeaId;
    private long cacheExpires;
    private String adData;
    /**
     * Stays -1 when the no-argument constructor is used; the full constructor overwrites it with
     * whatever the caller passes.
     */
    private int videoDuration = -1;

    public AdDataDB() {
    }

    public AdDataDB(String mainKey, String adIdeaId, long cacheExpires, String adData, int videoDuration) {
        this.mainKey = mainKey;
        this.adIdeaId = adIdeaId;
        this.cacheExpires = cacheExpires;
        this.adData = adData;
        this.videoDuration = videoDuration;
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public String getAdIdeaId() {
        return adIdeaId;
    }

    public void setAdIdeaId(String adIdeaId) {
        this.adIdeaId = adIdeaId;
    }

    public long getCacheExpires() {
        return cacheExpires;
    }

    public void setCacheExpires(long cacheExpires) {
        this.cacheExpires = cacheExpires;
    }

    public String getAdData() {
        return adData;
    }

    public void setAdData(String adData) {
        this.adData = adData;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public static AdDataDB copy(AdDataDB ad) {
        return new AdDataDB(ad.getMainKey(), ad.getAdIdeaId(), ad.getCacheExpires(), ad.getAdData(),
                ad.getVideoDuration());
    }

    /**
     * adData is left out of the text, so the output does not grow with the payload string.
     */
    @Override
    public String toString() {
        return "AdDataDB{" +
                "mainKey='" + mainKey + '\'' +
                ", videoDuration=" + videoDuration +
                ", adIdeaId='" + adIdeaId + '\'' +
                ", cacheExpires=" + cacheExpires +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdDataDB)) {
            return false;
        }
        AdDataDB adDataDB = (AdDataDB) o;
        // A null mainKey equals only another null mainKey, and hashCode then returns 0.
        return mainKey != null ? mainKey.equals(adDataDB.mainKey) : adDataDB.mainKey == null;
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }
}
