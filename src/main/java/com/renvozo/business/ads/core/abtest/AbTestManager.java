/*
 * Decides which A/B test group is in effect and persists the choice through AbTestPreference as
 * "name;time" text. Each getGroup call reads the stored value and falls back to the default first
 * group when it is missing or malformed. Otherwise it advances to the next group once effectDays
 * have passed, writes the result back, and maps its name to an AbTestGroup.
 */
package com.renvozo.business.ads.core.abtest;

import com.renvozo.business.ads.core.data.cache.preference.AbTestPreference;

/**
 * 抽样策略管理类， 负责用户抽样并且设置有效时间，
 * 有效时间到期后切换到当前group对应的下一个group
 */

public class AbTestManager {
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    // 默认7天的效果
    public static long effectDays = 7;

    private AbTestManager(){
    }

    public static AbTestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * @return 返回当前生效的AbTestGroup
     */
    public AbTestGroup getGroup() {
        // 读取本地存储的抽样信息, 没有则使用默认抽样
        String abTestValue = AbTestPreference.getInstance().getAbTestValue();
        AbTestBean sampling = AbTestBean.fromString(abTestValue);
        if (sampling == null) {
            sampling = AbTestBean.getDefaultABTestBean();
        } else {
            sampling = checkEffect(sampling);
        }
        AbTestPreference.getInstance().setAbTestValue(sampling.toString());
        return AbTestGroup.fromName(sampling.getEffectTest());
    }

    /**
     * 检查当前有效时间的机制
     * @return AbTestBean
     */
    private AbTestBean checkEffect(AbTestBean sampling) {
        // With the default 7 days this is 86,400,000 × 7 = 604,800,000 ms. A sample stamped longer
        // ago than that is expired, and the switch restamps it with now so the next group gets a
        // full period.
        long abTestLocalTime = ONE_DAY_MILLIS * effectDays;
        // 发现当前的抽样的时间是否已经失效
        boolean invalid = System.currentTimeMillis() - abTestLocalTime > sampling.getEffectTime();
        if (invalid) {
            // 切换到下一个group
            AbTestGroup next = AbTestGroup.fromName(sampling.getEffectTest()).getNext();
            sampling.setEffectTest(next.getName());
            sampling.setEffectTime(System.currentTimeMillis());
        }
        return sampling;
    }

    private static final class SingletonHolder {
        private static AbTestManager INSTANCE = new AbTestManager();
    }

}
