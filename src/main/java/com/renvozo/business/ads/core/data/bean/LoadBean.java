/*
 * Holds preload data: network, date, ad and join ids, sale type, lists of ad data and creative id
 * infos, and a ThirdCpmInfo carrying a priority list and a load timeout.
 */
package com.renvozo.business.ads.core.data.bean;

import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.bean.preload.AdIdeaIdInfosBean;

import java.util.List;

/**
 * 服务端发回的预加载数据
 */
public class LoadBean extends BaseBean {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1308008887728952717L;
    public String ad_network_id;
    public String date;
    public String ad_id;
    public int ad_sale_type;
    public ThirdCpmInfo third_cpm_info;
    public String ad_join_id;
    public List<AdDataInfosBean> ad_data_infos;
    public List<AdIdeaIdInfosBean> ad_idea_id_infos;

    /**
     * Static nested, so it needs no enclosing LoadBean instance, unlike the inner classes of
     * ExtraConfigBean.
     */
    public static class ThirdCpmInfo extends BaseBean {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 4632193077704166813L;
        // 优先级
        public List<String> priority;
        /**
         * 加载广告超时时间
         */
        public double timeout;

    }
}
