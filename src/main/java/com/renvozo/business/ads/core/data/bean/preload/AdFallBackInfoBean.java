/*
 * Plain record of a creative id and its list of resource strings, held in public fields; toString
 * prints both.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

public class AdFallBackInfoBean {
    public String ad_idea_id;
    public List<String> resource;

    @Override
    public String toString() {
        return "AdFallBackInfoBean{" +
               "ad_idea_id=" + ad_idea_id +
               ", resource=" + resource +
               '}';
    }
}
