/*
 * Top of the preload nesting: an ad position id with its AdInfoBean list, and each AdInfoBean
 * holds AdIdInfosBean entries.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

public class AdIndexInfoBean {
    public int positionid; // 广告位id
    public List<AdInfoBean> ad_info;

    @Override
    public String toString() {
        return "AdIndexInfoBean{" +
               "positionid=" + positionid +
               ", ad_info=" + ad_info +
               '}';
    }
}
