/*
 * Carries everything one ad request needs; it can be written with Java serialization, since it and
 * its nested PreferredAd implement Serializable, and it is logged as JSON through toString. Most
 * setters return this, so calls chain, as in new
 * AdLoadParams().setPositionId(id).setLoadType(t).setCache(true). The setters for adId, ideaId,
 * cpmType, dspName, type, source and adsInfo return void and must be separate statements.
 * getCacheTypeName and toCpmTypeName turn the numeric type and cpmType codes into names.
 */
package com.renvozo.business.ads.core.session;

import com.renvozo.business.ads.core.data.AdDataManager2;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;

import java.io.Serializable;

/**
 * 广告请求的参数
 */
public class AdLoadParams implements Serializable {

    /**
     * Kept fixed so that serialized instances still read back after fields change; changing it
     * makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 4787992335825351281L;

    private String source;
    /**
     * Starts true, so a request counts as enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    private int positionId;
    private int loadType;
    private boolean cache;

    // pair 可能为null
    private PreferredAd pair;
    private int type;
    /**
     * -1 means not set; toCpmTypeName maps it to an empty string.
     */
    private int cpmType = -1;
    private String dspName;

    private String adId;
    private String ideaId;
    // 指定需要缓存的广告数目
    private int count;

    private int priority;
    private boolean realtime;
    private boolean prefetch;
    private AdsInfoBean adsInfo; // 广告信息

    /**
     * @return 广告id
     */
    public String getAdId() {
        return adId;
    }

    /**
     * @param adId 广告id
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * @param ideaId 创意id
     */
    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    /**
     * @return 创意id
     */
    public String getIdeaId() {
        return ideaId;
    }

    /**
     * @param priority 优先级
     */
    public AdLoadParams setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param cpmType 结算类型，包括：MobCPT，MobCPM，CPM, MobDSP
     */
    public void setCpmType(int cpmType) {
        this.cpmType = cpmType;
    }

    /**
     * @param dspName dsp广告类型
     */
    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    /**
     * @return 投放类型
     */
    public int getType() {
        return type;
    }

    /**
     * @param type 投放类型
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getCpmType() {
        return cpmType;
    }

    /**
     * @return dsp广告类型
     */
    public String getDspName() {
        return dspName;
    }

    public int getPositionId() {
        return positionId;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public AdLoadParams() {
    }

    public AdLoadParams setPositionId(int positionId) {
        this.positionId = positionId;
        return this;
    }

    public AdLoadParams setLoadType(int loadType) {
        this.loadType = loadType;
        return this;
    }

    public PreferredAd getPair() {
        return pair;
    }

    public AdLoadParams setPair(PreferredAd pair) {
        this.pair = pair;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public AdLoadParams setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AdLoadParams setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void setAdsInfo(AdsInfoBean adsInfo) {
        this.adsInfo = adsInfo;
    }

    public AdsInfoBean getAdsInfo() {
        return adsInfo;
    }

    /**
     * 是否有预加载的广告数量
     */
    public boolean hasCount() {
        // True only for a positive count; the default 0 or any negative value means no count was
        // given.
        return count > 0;
    }

    public AdLoadParams setCount(final int count) {
        this.count = count;
        return this;
    }

    public int getCount() {
        return count;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    /**
     * 设置是否预缓存
     */
    public AdLoadParams setPrefetch(final boolean prefetch) {
        this.prefetch = prefetch;
        return this;
    }

    /**
     * @return 广告类型
     */
    public String getCacheTypeName() {
        // Maps type to a name: 1 and 6 give realtime, 2 through 5 give the four cache_ names, and
        // any other value, including the default 0, gives null, which callers must handle.
        String cacheTypeName = null;
        if (1 == type || 6 == type) {
            cacheTypeName = "realtime";
        } else if (2 == type) {
            cacheTypeName = "cache_Normal";
        } else if (3 == type) {
            cacheTypeName = "cache_Tibu";
        } else if (4 == type) {
            cacheTypeName = "cache_Buliang";
        } else if (5 == type) {
            cacheTypeName = "cache_TibuBuliang";
        }
        return cacheTypeName;
    }

    /**
     * @return cpm type
     */
    public String getCpmTypeName() {
        return toCpmTypeName(cpmType);
    }

    /**
     * cpm_type（1=mt-cpt, 2=mt-cpm, 3=cpm, 4=mt-dsp）
     *
     * @return mt-cpt | mt-cpm | cpm | mt-dsp
     */
    public static String toCpmTypeName(int cpmType) {
        // The chained conditionals map 1 to 4 to their names; every other code, such as the
        // default -1, returns an empty string rather than null.
        return cpmType == 1 ? "mt-cpt" : cpmType == 2 ? "mt-cpm" : cpmType == 3 ? "cpm" : cpmType == 4 ? "mt-dsp" : "";
    }

    @Override
    public String toString() {
        // Delegates to AdDataManager2.toJson, so a request logs as a JSON string.
        return AdDataManager2.toJson(this);
    }

    /**
     * Mutable holder of two strings; it implements Serializable so the pair field can be written
     * along with the outer object.
     */
    public static class PreferredAd implements Serializable {

        private static final long serialVersionUID = -7167280061522410191L;

        private String first;
        private String second;

        public PreferredAd(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }
    }

}
