/*
 * Holds the result of an ad load: a status code, round id, next creative id, data type, one ad or
 * an array of ads, and the creative ids whose cache is no longer valid. isContainErrorCode
 * overrides the base check, and toString prints the arrays readably.
 */
package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.common.StringUtils;

import java.util.Arrays;

/**
 * 广告加载javabean
 */
public class AdsLoadBean extends BaseBean {
    private static final String TAG = "AdsLoadBean";
    /**
     * 是否打开log的开关
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * 序列id
     */
    private static final long serialVersionUID = -6201602154248484035L;

    /**
     * 状态码
     */
    public int code;
    /**
     * 哪一轮的广告id
     */
    public int round_id = -1;
    /**
     * 下一个广告创意id
     */
    public int next_ad_idea_id;
    /**
     * 广告数据类型
     */
    public int ad_data_type;
    /**
     * 广告实体类
     */
    public AdsInfoBean ad_data;
    /**
     * 广告实体数组
     */
    public AdsInfoBean[] ad_data_array;
    /**
     * 此次请求中缓存无效的创意id列表
     */
    public String[] invalid_cache;

    @Override
    public boolean isContainErrorCode() {
        if (DEBUG) {
            LogUtils.d(TAG, "processFail adContainer removeAllViews");
        }
        // Hands error_code and an array of this bean's own code followed by five fixed codes to
        // StringUtils.containsInt, and returns its answer unchanged. The log call runs only when
        // DEBUG is on.
        return StringUtils.containsInt(error_code, new int[]{code, 1000, 1002, 1003, 1004, 1005});
    }

    @Override
    public String toString() {
        // A null invalid_cache prints as "[]" rather than "null", while a null ad_data_array
        // prints "null" through Arrays.toString.
        return "AdsLoadBean{" +
                "code=" + code +
                ", error_code=" + error_code +
                ", next_ad_idea_id=" + next_ad_idea_id +
                ", round_id=" + round_id +
                ", ad_data_type=" + ad_data_type +
                ", ad_data=" + ad_data +
                ", ad_data_array=" + Arrays.toString(ad_data_array) +
                ", invalid_cache = " + ((invalid_cache == null) ? "[]" : Arrays.asList(invalid_cache)) +
                '}';
    }
}
