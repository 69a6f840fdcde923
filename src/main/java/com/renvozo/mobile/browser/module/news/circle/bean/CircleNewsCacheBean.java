/*
 * Bundles a page type, a list of feed rows and a cache time into one object with no setters. The
 * constructor stores the list as given, so later changes to that list show through getCacheValues.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import java.util.List;

/**
 *
 * Description: feed 分页的时候用的带有页面类型的
 */
public class CircleNewsCacheBean {

    private int pageType;
    private List<CircleNewsBean> cacheValues;
    private long cacheTime;

    public CircleNewsCacheBean(int pageType, List<CircleNewsBean> cacheValues, long cacheTime) {
        this.pageType = pageType;
        this.cacheValues = cacheValues;
        this.cacheTime = cacheTime;
    }

    public int getPageType() {
        return pageType;
    }

    public List<CircleNewsBean> getCacheValues() {
        return cacheValues;
    }

    public long getCacheTime() {
        return cacheTime;
    }
}
