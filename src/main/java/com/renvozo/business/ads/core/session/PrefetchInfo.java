/*
 * Describes one prefetched ad item. It holds a type, a source URL and title or a local file path,
 * a weight, the creation time, optional load params and extra text. It is Serializable and also
 * converts to and from JSON: toString writes JSON through AdDataManager2.toJson, and parse reads
 * it through AdDataManager2.parseJson.
 */
package com.renvozo.business.ads.core.session;

import android.text.TextUtils;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.data.AdDataManager2;

import java.io.Serializable;

/**
 * 预先创建（预下载）广告数据/素材的信息
 */
public class PrefetchInfo implements Serializable {
    /**
     * This fixed value keeps serialized instances matching the class while its fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6453049135409927513L;
    private static final String TAG = "PrefetchInfo";
    private static final Boolean DEBUG = LogUtils.enabled;

    private int type;
    private String url;
    private String title;
    private String filePath;
    private long timestamp;
    /**
     * The load params of the prefetched ad; "animator" is its key in the stored JSON.
     */
    private AdLoadParams animator;
    private String extraInfo;
    private double weight;

    /**
     * Every constructor ends here, so each new instance gets the current time in milliseconds as
     * its timestamp.
     */
    public PrefetchInfo(int type, String url, String title, String filePath, double weight) {
        this.type = type;
        this.url = url;
        this.title = title;
        this.filePath = filePath;
        this.timestamp = System.currentTimeMillis();
        this.weight = weight;
    }

    /**
     * Creates a file-based entry, with url and title left null.
     */
    public PrefetchInfo(int type, String filePath, double weight) {
        this(type, null, null, filePath, weight);
    }

    /**
     * Creates a URL-based entry, with filePath left null and weight set to 0.
     */
    public PrefetchInfo(int type, String url, String title) {
        this(type, url, title, null, 0);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Reads and writes go to the field named animator; there is no separate field under this
     * accessor's name.
     */
    public AdLoadParams getAdLoadParams() {
        return animator;
    }

    public void setAdLoadParams(AdLoadParams adLoadParams) {
        this.animator = adLoadParams;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * 将json字符串转换为预先创建广告数据/素材的信息
     */
    static PrefetchInfo parse(String json) {
        PrefetchInfo prefetchInfo = null;
        // Null or empty input returns null without calling the parser, so callers must handle a
        // null result.
        if (TextUtils.isEmpty(json)) {
            if(DEBUG) {
                LogUtils.debug(TAG, "toPrefetchInfo TextUtils.isEmpty(value)");
            }
            return prefetchInfo;
        }

        if(DEBUG) {
            LogUtils.debug(TAG, "toPrefetchInfo value " + json);
        }

        // This is the reverse of toString, which serializes through the same AdDataManager2.
        prefetchInfo = AdDataManager2.parseJson(json, PrefetchInfo.class);

        return prefetchInfo;
    }

    @Override
    public String toString() {
        // This returns JSON rather than a readable summary, so logging an instance or
        // concatenating it into a string yields its serialized form.
        String json = AdDataManager2.toJson(this);
        return json;
    }
}
