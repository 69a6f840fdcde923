/*
 * Holds the load settings for an ad position: whether it is configured, whether it can be cached,
 * its limit and its pull interval. The visible flag is the only field with a setter.
 */
package com.renvozo.business.ads.core.session;

/**
 * 广告加载策略
 *
 */
public class AdLoadPolicy {

    private final int limit; // 默认0，即不限制

    private boolean enabled;   // 广告被配置，默认false
    private boolean visible = true; // 广告位能被显示，默认true,表明可以被展示，false表明不被展示
    /**
     * This false initializer is always replaced by the constructor argument.
     */
    private boolean cacheable = false; // 广告是否可以缓存,默认false

    private final int interval;   // 拉取间隔

    public AdLoadPolicy(boolean enabled, boolean cacheable, int limit, int interval) {
        this.enabled = enabled;
        this.cacheable = cacheable;
        this.limit = limit;
        this.interval = interval;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * A limit of 0 or below means no limit.
     */
    public boolean hasLimit() {
        return limit > 0;
    }

    public int getLimit() {
        return limit;
    }

    public int getInterval() {
        return interval;
    }
}
