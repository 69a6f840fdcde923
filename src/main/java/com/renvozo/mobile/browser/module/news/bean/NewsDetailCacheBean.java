/*
 * Groups a list of NewsDetailBean entries under a cache key with a long cacheTime. The content
 * list starts empty, and its getter returns that same list.
 */
package com.renvozo.mobile.browser.module.news.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailCacheBean {
    private String cacheKey;
    private List<NewsDetailBean> content = new ArrayList<>();
    private long cacheTime;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public List<NewsDetailBean> getContent() {
        return content;
    }

    public void setContent(List<NewsDetailBean> content) {
        this.content = content;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
