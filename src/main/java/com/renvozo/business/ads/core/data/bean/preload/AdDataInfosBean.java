/*
 * Serializable record for one preloaded ad: its ad data, web resource list, creative id and a
 * preload flag, all held in public fields.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;

import java.io.Serializable;
import java.util.List;

public class AdDataInfosBean implements Serializable {
    private static final long serialVersionUID = 6568687594953764365L;
    public boolean isPreload;
    public AdsInfoBean ad_data;
    public List<String> webresource;
    public String ad_idea_id;

    @Override
    public String toString() {
        // Prints only ad_data and ad_idea_id, leaving out isPreload and webresource.
        return "AdDataInfosBean{" +
               "ad_data=" + ad_data +
               ", ad_idea_id='" + ad_idea_id + '\'' +
               '}';
    }
}
