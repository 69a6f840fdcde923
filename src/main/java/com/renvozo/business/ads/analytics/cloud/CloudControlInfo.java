/*
 * Holds one control entry; Gson fills its public fields from parsed JSON.
 */
package com.renvozo.business.ads.analytics.cloud;

public class CloudControlInfo {

    public int type;

    public String title;

    public String url;

    public boolean enabled;
}
