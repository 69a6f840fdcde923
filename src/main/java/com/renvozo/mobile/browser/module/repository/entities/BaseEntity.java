/*
 * Holds the fields shared by feed items, named as the JSON keys they map to. Every getter returns
 * the stored value and every setter replaces it without checks; numeric fields read 0 and strings
 * read null until set.
 */
package com.renvozo.mobile.browser.module.repository.entities;

/**
 * Fields every feed item of the feeds server carries (gson names).
 */
public class BaseEntity {

    /**
     * The creation time is kept as text; nothing here parses it.
     */
    private String create_time;
    private long social_id;
    private long feed_id;
    private String text;
    private long like_count;
    /**
     * An int flag rather than a boolean, so it reads 0 until a value is set.
     */
    private int is_like;
    private String share_link;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getLike_count() {
        return like_count;
    }

    public void setLike_count(long like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

}
