// Stand-in for Bugly's upgrade strategy (com.tencent.bugly.beta.UpgradeInfo, not served): the fields the app reads.
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String id;
    public String title;
    public String newFeature;
    public int upgradeType;
    public int versionCode;
    public long popInterval;
    public int popTimes;
}
