/*
 * Top-level cloud-control data: a status code plus the list of control entries, filled by Gson
 * from stored JSON.
 */
package com.renvozo.business.ads.analytics.cloud;

import java.util.List;

public class CloudEntity {

    public int status;

    public List<CloudControlInfo> controlInfos;

    @Override
    public String toString() {
        return "CloudEntity{" +
                "status=" + status +
                ", msg=" + controlInfos +
                '}';
    }
}
