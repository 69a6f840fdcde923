/*
 * Holds one long feed identifier, read and written through a plain getter and setter.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

public class CircleFeedUploadBean {

    private long feed_id;

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }
}
