/*
 * Groups AdIdInfosBean entries under one date string; toString prints the nested list through each
 * element's own toString.
 */
package com.renvozo.business.ads.core.data.bean.preload;

import java.util.List;

public class AdInfoBean {
    public String date;
    public List<AdIdInfosBean> ad_id_infos;

    @Override
    public String toString() {
        return "AdInfoBean{" +
               "date='" + date + '\'' +
               ", ad_id_infos=" + ad_id_infos +
               '}';
    }
}
