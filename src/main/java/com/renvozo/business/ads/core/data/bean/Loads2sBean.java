/*
 * Holds an ad response with network and creative ids and a list of AdsInfoBean, and decides
 * validity from the first entry's expiry alone.
 */
package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.common.CollectionUtils;
import com.renvozo.business.ads.common.LogUtils;
import com.renvozo.business.ads.core.util.TimeUtils;

import java.util.List;

/**
 * -s请求返回的广告数据
 */
public class Loads2sBean extends BaseBean {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3855118645823995679L;

    public String ad_id;
    public String ad_network_id;
    public String oriadn;
    public String user_agent;
    public String ad_idea_id;
    /**
     * 广告数据集合
     */
    public List<AdsInfoBean> ad_data;

    /**
     * 广告是否有效
     *
     * @return true 广告数据有效
     */
    public boolean isAvailable() {
        // Only element 0 is checked. With the current time at 1000 and cache_expires at 1000 the
        // ad is available, and at 1001 it is not. An empty list leaves the result false. The clock
        // is read separately for the log and for the result.
        boolean isAvailable = false;
        if (!CollectionUtils.isEmpty(ad_data)) {
            long expireTime = ad_data.get(0).cache_expires;
            if (DEBUG) {
                LogUtils.d("BaseBean", "第0个是否可用：" + (TimeUtils.getCurrentTimeSeconds() <= expireTime) + " expireTime :" +
                        expireTime);
            }
            isAvailable = TimeUtils.getCurrentTimeSeconds() <= expireTime;
        }
        return isAvailable;
    }
}
