/*
 * Stores a priority string for an ad position under a key, with a copy factory and equality on
 * mainKey alone.
 */
package com.renvozo.business.ads.core.data.bean;

public class AdPriorityDB {
    private String mainKey;
    private int positionId;
    /**
     * Kept as a single String; this class never parses or checks its contents.
     */
    private String priority;

    public AdPriorityDB(String mainKey, int positionId, String priority) {
        this.mainKey = mainKey;
        this.positionId = positionId;
        this.priority = priority;
    }

    public AdPriorityDB() {
    }

    public String getMainKey() {
        return mainKey;
    }

    public void setMainKey(String mainKey) {
        this.mainKey = mainKey;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Produces a separate instance with the same three values; a null argument throws
     * NullPointerException.
     */
    public static AdPriorityDB copy(AdPriorityDB ad) {
        return new AdPriorityDB(ad.getMainKey(), ad.getPositionId(), ad.getPriority());
    }

    /**
     * Position and priority are ignored, so entries sharing a key compare equal even with
     * different priorities; hashCode likewise uses only mainKey.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdPriorityDB)) {
            return false;
        }
        AdPriorityDB adIndexInfoDB = (AdPriorityDB) o;
        return mainKey != null ? mainKey.equals(adIndexInfoDB.mainKey) : adIndexInfoDB.mainKey == null;
    }

    @Override
    public int hashCode() {
        return mainKey != null ? mainKey.hashCode() : 0;
    }
}
