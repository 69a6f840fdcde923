/*
 * Holds a social id and a feed id as longs; @Keep stops Android code shrinking from removing or
 * renaming this class.
 */
package com.renvozo.mobile.browser.module.news.circle.bean;

import android.support.annotation.Keep;

@Keep
public class CircleUploadBean {

    private long social_id;
    private long feed_id;

    public long getSocial_id() {
        return social_id;
    }

    public void setSocial_id(long social_id) {
        this.social_id = social_id;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }
}
